/*
 * Chooses the splash ad kind from a type letter in AdsIDPrefManager and routes to the
 * interstitial, app-open or custom ad path, reporting the outcome to a MyAdListner. showSplashAd
 * must run first, because it sets the activity, listener and prefs manager that the private
 * loaders use. Being offline, an unknown type or an empty ad id all end in splashFailedToLoad,
 * which sets up the app open manager and reports failure.
 */
package com.android.adshelper.ads.splash;

import android.app.Activity;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.MyAdListner;
import com.android.adshelper.ads.middle.CustomAdsHelper;
import com.galnovex.galleryapp.MyApplication;

public class SplashHelper {

    /**
     * One shared instance created on first getSharedInstance; its fields are overwritten by each
     * showSplashAd call.
     */
    private static SplashHelper sharedInstance;
    Activity activity;
    MyAdListner adListener;
    AdsIDPrefManager adPrefManager;

    public SplashHelper() {
    }

    public static SplashHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SplashHelper();
        }
        return sharedInstance;
    }

    public void showSplashAd(Activity activity, MyAdListner listener) {
        this.activity = activity;
        this.adListener = listener;
        adPrefManager = new AdsIDPrefManager(activity);
        if (AdsHelper.isNetworkAvailable(activity)) {
            // Ads switched off ends with onNoNeedToShow, and unlike the failure path does not set
            // up the app open manager.
            if (!AdsHelper.isShowAds()) {
                listener.onNoNeedToShow();
                return;
            }
            // first check into AdsID prefs
            String mADType = adPrefManager.getString(AdConstants.SPLASH_ADS_TYPE);

            if (AdsHelper.isEmptyStr(mADType)) {
                // if the type is empty, App Open is the default
                mADType = "O";
            }
            AdsHelper.printAdsLog("splash mADType ", " " + mADType);

            // Letters match case-insensitively; for example, "x" falls to default and is reported
            // as a failure.
            switch (mADType) {
                case "I":
                case "i":
                    loadShowIntrestitialAd();
                    break;

                // The custom path sets up the app open manager at once, while the listener hears
                // onAdclosed only when the custom ad calls onGoToNext.
                case "C":
                case "c":
                    // load custom ad
                    loadCustomAd();
                    // load Appopen
                    if (MyApplication.getInstance() != null) {
                        MyApplication.getInstance().setAppOpenManager();
                    }
                    break;

                case "o":
                case "O":
                    loadShowOpenAd();
                    break;

                default:
                    splashFailedToLoad();
                    break;
            }

        } else {
            splashFailedToLoad();
        }
    }

    private void loadCustomAd() {
        new CustomAdsHelper(activity, new CustomAdsHelper.MyCustomAdsListner() {
            @Override
            public void onGoToNext() {
                adListener.onAdclosed();
            }
        }, true);
    }

    private void loadShowIntrestitialAd() {

        // An empty interstitial id is treated as a load failure rather than falling back to
        // another ad type.
        String mID = adPrefManager.getString(AdConstants.INTERSTITIAL_SPLASH);
        if (!AdsHelper.isEmptyStr(mID)) {
            SplashFullAdUtils.getSharedInstance().initAd(activity, mID, adListener);
        } else {
            splashFailedToLoad();
        }
    }

    private void loadShowOpenAd() {
        // Same rule for app open: no stored id means failure.
        String mID = adPrefManager.getString(AdConstants.APP_OPEN);
        if (!AdsHelper.isEmptyStr(mID)) {
            SplashOpenAdUtils.getSharedInstance().initOpenAd(activity, mID, adListener);
        } else {
            splashFailedToLoad();
        }
    }

    private void splashFailedToLoad() {
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().setAppOpenManager();
        }
        // The null check matters only if this runs before any listener has been stored.
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }
}
