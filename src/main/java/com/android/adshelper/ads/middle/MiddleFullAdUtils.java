/*
 * Keeps at most one loaded middle interstitial in a process-wide singleton and shows it to
 * whichever caller asks next. preloadMiddleInterstitialAd starts a load with no listener, so the
 * loaded ad is kept. checkNShowMiddleInterstitialAd shows a kept ad at once, waits on a load in
 * flight, or starts a new one. mInterstitialAd, isLoading, adListener and context are shared
 * between these calls and the SDK callbacks.
 */
package com.android.adshelper.ads.middle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.MyMiddleAdsListner;
import com.android.adshelper.ads.open.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads and shows the middle interstitial (unit from the INTERSTITIAL_MIDDLE pref). A waiting
 * listener always hears onAdclosed or onAdFailedToLoad, so the caller's step follows.
 */
public class MiddleFullAdUtils {

    private static final String TAG = "MiddleFullAdUtils_ ";
    private static MiddleFullAdUtils sharedInstance;
    /**
     * A loaded ad not yet shown; showAd clears it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * True from the call to InterstitialAd.load until either callback runs, which blocks a second
     * load.
     */
    private boolean isLoading = false;
    // The caller waiting for the ad being loaded; null for a preload.
    private MyMiddleAdsListner adListener;
    /**
     * The latest context from either public method; showAd needs it to be a live Activity.
     */
    private Context context;

    public static MiddleFullAdUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MiddleFullAdUtils();
        }
        return sharedInstance;
    }

    public void preloadMiddleInterstitialAd(Context context) {
        this.context = context;
        loadAd(context);
    }

    public void checkNShowMiddleInterstitialAd(Context context, MyMiddleAdsListner adListener) {
        this.context = context;
        this.adListener = adListener;
        // After a finished preload the ad shows now. After a preload that is still loading, only
        // the listener is stored. With no unit id, the caller hears onAdFailedToLoad at once.
        if (mInterstitialAd != null) {
            showAd();
        } else if (!isLoading && !loadAd(context)) {
            adFailed();
        }
        // While a load is in flight its result reaches this listener.
    }

    /**
     * Returns false when there is no unit id to load.
     */
    private boolean loadAd(Context context) {
        // Loaded or loading counts as success, so the caller waits on the existing ad instead of
        // starting another load.
        if (isLoading || mInterstitialAd != null) {
            return true;
        }
        String mID = new AdsIDPrefManager(context).getString(AdConstants.INTERSTITIAL_MIDDLE);
        if (AdsHelper.isEmptyStr(mID)) {
            return false;
        }
        isLoading = true;
        InterstitialAd.load(context, mID, AdsHelper.getAdxAdsRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                isLoading = false;
                mInterstitialAd = interstitialAd;
                // A preload has no listener, so the ad is kept for the next checkNShow call.
                if (adListener != null) {
                    showAd();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdsHelper.printAdsLog(TAG + "onAdFailedToLoad", loadAdError.getCode() + " " + loadAdError.getMessage());
                isLoading = false;
                mInterstitialAd = null;
                // Only a caller waiting now hears of the failure; a preload's failure is just
                // logged.
                adFailed();
            }
        });
        return true;
    }

    private void showAd() {
        InterstitialAd ad = mInterstitialAd;
        // Each ad is shown once.
        mInterstitialAd = null;
        // When context is not a live Activity, the ad is dropped rather than kept, and the caller
        // is told it failed.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            adFailed();
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Marks the click so AppOpenManager skips its ad when the user returns from the
                // advertiser.
                AppOpenManager.isFromApp = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The listener is taken and cleared first, so a new checkNShow call made from
                // inside onAdclosed keeps its own listener.
                MyMiddleAdsListner listener = adListener;
                adListener = null;
                if (listener != null) {
                    listener.onAdclosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                adFailed();
            }
        });
        ad.show((Activity) context);
    }

    private void adFailed() {
        MyMiddleAdsListner listener = adListener;
        adListener = null;
        if (listener != null) {
            listener.onAdFailedToLoad();
        }
    }
}
