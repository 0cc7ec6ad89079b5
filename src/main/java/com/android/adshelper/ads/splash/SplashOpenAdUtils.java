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
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows the splash app-open ad, then sets up the app-open manager and reports
 * onAdclosed or onAdFailedToLoad.
 */
public class SplashOpenAdUtils {

    private static final String TAG = "SplashOpenAdUtils_ ";
    private static SplashOpenAdUtils sharedInstance;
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
                splashDone(false);
            }
        });
    }

    private void showAd(AppOpenAd appOpenAd) {
        if (activity == null || activity.isFinishing()) {
            splashDone(false);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                AppOpenManager.isFromApp = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                splashDone(true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                splashDone(false);
            }
        });
        appOpenAd.show(activity);
    }

    private void splashDone(boolean shown) {
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().setAppOpenManager();
        }
        if (adListener != null) {
            if (shown) {
                adListener.onAdclosed();
            } else {
                adListener.onAdFailedToLoad();
            }
        }
    }
}
