/*
 * Loads one interstitial for the splash screen and shows it as soon as it arrives, with no
 * caching. Every outcome of initAd goes through splashDone. splashCallback and splashDone are
 * package-level and also serve SplashOpenAdUtils, so both splash ads end the same way.
 */
package com.android.adshelper.ads.splash;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.adshelper.AdsHelper;
import com.android.adshelper.MyAdListner;
import com.android.adshelper.ads.open.AppOpenManager;
import com.galnovex.galleryapp.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads and shows the splash interstitial, then sets up the app-open manager and reports
 * onAdclosed or onAdFailedToLoad.
 */
public class SplashFullAdUtils {

    private static final String TAG = "SplashFullAdUtils_ ";
    private static SplashFullAdUtils sharedInstance;
    /**
     * Overwritten by each initAd call, so the load callbacks read the latest values, not those of
     * the call that started them.
     */
    Activity activity;
    MyAdListner adListener;

    public static SplashFullAdUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SplashFullAdUtils();
        }
        return sharedInstance;
    }

    public void initAd(Activity activity, String mID, MyAdListner listener) {
        this.activity = activity;
        this.adListener = listener;
        InterstitialAd.load(activity, mID, AdsHelper.getAdxAdsRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Shown straight away, with no expiry check and nothing kept.
                showAd(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdsHelper.printAdsLog(TAG + "onAdFailedToLoad", loadAdError.getCode() + " " + loadAdError.getMessage());
                splashDone(adListener, false);
            }
        });
    }

    private void showAd(InterstitialAd interstitialAd) {
        // If the splash screen closed during the load, the ad is dropped and the splash ends as a
        // failure.
        if (activity == null || activity.isFinishing()) {
            splashDone(adListener, false);
            return;
        }
        // The listener is passed as a value, so the callback keeps the one that was current when
        // the ad was shown.
        interstitialAd.setFullScreenContentCallback(splashCallback(adListener));
        interstitialAd.show(activity);
    }

    /**
     * The shown splash ad's end, for the interstitial and the app-open ad alike: a click hands off
     * to the advertiser, dismissal or a failure to show ends the splash.
     */
    static FullScreenContentCallback splashCallback(final MyAdListner listener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AppOpenManager.isFromApp = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                splashDone(listener, true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                splashDone(listener, false);
            }
        };
    }

    static void splashDone(MyAdListner listener, boolean shown) {
        // setAppOpenManager runs on every outcome, shown or failed, and always before the listener
        // is called.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().setAppOpenManager();
        }
        if (listener != null) {
            if (shown) {
                listener.onAdclosed();
            } else {
                listener.onAdFailedToLoad();
            }
        }
    }
}
