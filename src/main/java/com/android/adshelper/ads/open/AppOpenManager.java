/*
 * Registers for activity lifecycle callbacks and tracks started activities to tell when the whole
 * app goes to the background and comes back. On each return it shows the kept app-open ad if one
 * is loaded and under four hours old; otherwise it starts a load so the next return has an ad. The
 * constructor begins the first load, and each dismissal or failure to show starts the next. The
 * static isFromApp, which the other ad classes also set, suppresses the ad for one return.
 */
package com.android.adshelper.ads.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.galnovex.galleryapp.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an app-open ad (unit from the APP_OPEN pref) each time the app comes back to the
 * foreground, and keeps the next one loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set before the app hands the user to another app (store, browser, share, ad click), so the
     * return from there shows no ad. The next return to the foreground clears it.
     */
    public static boolean isFromApp = false;

    private static final String TAG = "AppOpenManager_ ";
    /**
     * 4 * 60 * 60 * 1000 gives 14,400,000 ms.
     */
    private static final long AD_EXPIRY_MS = 4 * 60 * 60 * 1000L;

    private final MyApplication myApplication;
    // Activities started and not yet stopped; empty means the app is in the background.
    private final Set<Activity> startedActivities = new HashSet<>();
    /**
     * Set when the last started activity stops for a reason other than a configuration change. It
     * starts false, so the first launch shows no ad.
     */
    private boolean wentToBackground = false;
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;
    private boolean isLoadingAd = false;
    /**
     * True while an ad is on screen, so a second return cannot show another ad over it.
     */
    private boolean isShowingAd = false;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private boolean isAdAvailable() {
        // For example, an ad loaded five hours ago is past the limit, reads as unavailable, and is
        // replaced by the next fetchAd.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_EXPIRY_MS;
    }

    private void fetchAd() {
        // A load in flight or a fresh ad means there is nothing to do, but an expired ad does not
        // block a reload.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        // If the device is offline, ads are off or there is no unit id, no load starts and
        // isLoadingAd stays false, so a later call can try again.
        if (!AdsHelper.isNetworkAvailable(myApplication) || !AdsHelper.isShowAds()) {
            return;
        }
        String mID = new AdsIDPrefManager(myApplication).getString(AdConstants.APP_OPEN);
        if (AdsHelper.isEmptyStr(mID)) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(myApplication, mID, AdsHelper.getAdxAdsRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                AdsHelper.printAdsLog(TAG + "onAdFailedToLoad", loadAdError.getCode() + " " + loadAdError.getMessage());
                // The load is not retried here; the next return to the foreground calls fetchAd
                // again.
                isLoadingAd = false;
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        // The flag is cleared before the other checks, so it suppresses exactly one return even
        // when ads are off.
        if (isFromApp) {
            AdsHelper.printAdsLog(TAG + "showAdIfAvailable", "skipped once: back from an app we opened");
            isFromApp = false;
            return;
        }
        if (isShowingAd || !AdsHelper.isShowAds()) {
            return;
        }
        if (!isAdAvailable()) {
            // This return shows nothing; the ad loaded now waits for the next return.
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                isFromApp = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The set is read before the add, so it is empty only when no other activity of this app
        // is started. Moving between screens starts the new activity before the old one stops, so
        // that never counts as coming back.
        boolean comingBack = startedActivities.isEmpty() && wentToBackground;
        startedActivities.add(activity);
        if (comingBack) {
            wentToBackground = false;
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities.remove(activity);
        // A rotation stops and restarts the activity without leaving the app.
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The destroyed activity is also removed here, so a destroyed activity is never left in
        // the set.
        startedActivities.remove(activity);
    }
}
