/*
 * Decides whether a middle interstitial should be shown and hands the loading and showing to
 * MiddleFullAdUtils. checkNShowInterstitialAd gates the ad on a click count measured against a
 * stored threshold, showQuickMiddleAd skips that gate, and preloadIntrestitialAd only asks for a
 * preload. Each call stores its context and listener in fields that loadShowIntrestitialAd reads,
 * so a later call replaces the listener that the ad result goes to. Offline calls report
 * onAdFailedToLoad, and calls made with ads turned off report onNoNeedToShow.
 */
package com.android.adshelper.ads.middle;

import android.content.Context;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.MyMiddleAdsListner;
import com.galnovex.galleryapp.Global;

//this is used for intrestitial ad
public class MiddleHelper {
    /**
     * Static and shared with CustomAdsHelper, which also increments it; it drops back to 0 only
     * when a counted ad or link is triggered.
     */
    public static int mUserClickCounter = 0;
    public static boolean isFromAdapterClick = false;
    Context context;
    MyMiddleAdsListner adListener;
    private static MiddleHelper sharedInstance;

    /**
     * Created on first use and then reused, so the listener fields and the gating state are shared
     * by every caller.
     */
    public static MiddleHelper getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MiddleHelper();
        }
        return sharedInstance;
    }


    /**
     * Uses the context and adListener fields, so callers assign both before calling this.
     */
    private void loadShowIntrestitialAd() {
        MiddleFullAdUtils.getSharedInstance().checkNShowMiddleInterstitialAd(context, adListener);
    }

    public void checkNShowInterstitialAd(Context context, MyMiddleAdsListner adListener) {
        this.context = context;
        this.adListener = adListener;
        AdsIDPrefManager adsPrefs = new AdsIDPrefManager(context);
        // The click is counted before the network and ads checks, so clicks made offline or with
        // ads off still move toward the threshold.
        mUserClickCounter = mUserClickCounter + 1;
        if (AdsHelper.isNetworkAvailable(context)) {
            Global.printLog("checkNShowInterstitialAd", "..." + AdsHelper.isShowAds());
            if (AdsHelper.isShowAds()) {
                final String mMiddleCounterStr = adsPrefs.getString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER);
                // An empty stored counter falls back to 1, which shows the ad on every call.
                String mEffectiveCounterStr = "1";
                if (!AdsHelper.isEmptyStr(mMiddleCounterStr)) {
                    mEffectiveCounterStr = mMiddleCounterStr;
                }
                AdsHelper.printAdsLog("MDL mMiddleCounter ", " " + mEffectiveCounterStr);
                AdsHelper.printAdsLog("MDL mUserClickCounter ", " " + mUserClickCounter);
                if (!AdsHelper.isEmptyStr(mEffectiveCounterStr)) {
                    final int mAdCnter = Integer.parseInt(mEffectiveCounterStr);
                    AdsHelper.printAdsLog("MDL mAdCnter ", " " + mAdCnter);
                    // A value of 0 never shows an ad. A value of 1 shows on every call and never
                    // resets the counter. Any other value N shows once the count reaches N. For
                    // example, with N = 4, clicks 1 to 3 report onNoNeedToShow, and click 4, or the
                    // first later click made online, resets the count to 0 and loads the ad.
                    if (mAdCnter == 0) {
                        if (this.adListener != null) {
                            this.adListener.onNoNeedToShow();
                        }
                    } else if (mAdCnter == 1) {
                        loadShowIntrestitialAd();
                    } else {
                        if (mUserClickCounter >= mAdCnter) {
                            mUserClickCounter = 0;
                            loadShowIntrestitialAd();
                        } else {
                            if (this.adListener != null) {
                                this.adListener.onNoNeedToShow();
                            }
                        }
                    }
                } else {
                    if (this.adListener != null) {
                        this.adListener.onAdFailedToLoad();
                    }
                }
            } else {
                if (this.adListener != null) {
                    this.adListener.onNoNeedToShow();
                }
            }
        } else {
            if (this.adListener != null) {
                this.adListener.onAdFailedToLoad();
            }
        }
    }

    /**
     * Sets only context and leaves adListener as the last caller's; it does nothing when offline
     * or when ads are off.
     */
    public void preloadIntrestitialAd(Context context) {
        this.context = context;
        if (AdsHelper.isNetworkAvailable(context)) {
            if (AdsHelper.isShowAds()) {
                MiddleFullAdUtils.getSharedInstance().preloadMiddleInterstitialAd(context);
            }
        }
    }


    /**
     * Shows the ad without touching mUserClickCounter, so counted calls made before and after this
     * one keep their running count.
     */
    public void showQuickMiddleAd(Context context, MyMiddleAdsListner adListener) {
        this.context = context;
        this.adListener = adListener;
        AdsIDPrefManager adsPrefs = new AdsIDPrefManager(context);
        if (AdsHelper.isNetworkAvailable(context)) {
            if (AdsHelper.isShowAds()) {
                loadShowIntrestitialAd();
            } else {
                if (this.adListener != null) {
                    this.adListener.onNoNeedToShow();
                }
            }
        } else {
            if (this.adListener != null) {
                this.adListener.onAdFailedToLoad();
            }
        }
    }
}
