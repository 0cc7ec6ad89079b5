package com.android.adshelper.ads.middle;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.open.AppOpenManager;
import com.galnovex.galleryapp.R;

/**
 * Shows a custom link ad in a Custom Tab, either on every call or on every Nth click, and
 * otherwise hands control back through onGoToNext. All work happens in the constructor.
 */
public class CustomAdsHelper {
    private Activity activity;
    private MyCustomAdsListner myCustomAdsListner;

    public CustomAdsHelper(Activity activity, MyCustomAdsListner myCustomAdsListner, boolean isShowEverytime) {
        this.activity = activity;
        this.myCustomAdsListner = myCustomAdsListner;
        if (AdsHelper.isShowAds()) {
            if (isShowEverytime) {
                callCustomAds(activity);
            } else {
                // This static counter is shared with MiddleHelper, so clicks counted in either
                // class add up toward the same threshold.
                MiddleHelper.mUserClickCounter = MiddleHelper.mUserClickCounter + 1;
                AdsIDPrefManager adsPrefs = new AdsIDPrefManager(activity);
                final String mMiddleCounterStr = adsPrefs.getString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER);
                if (!AdsHelper.isEmptyStr(mMiddleCounterStr)) {
                    final int mMiddleCounter = Integer.parseInt(mMiddleCounterStr);
                    // The link opens once the count reaches the stored counter (0 never opens
                    // it). For example, with a stored counter of 3, the third click resets the
                    // count to 0 and opens the link.
                    if (mMiddleCounter > 0 && MiddleHelper.mUserClickCounter >= mMiddleCounter) {
                        MiddleHelper.mUserClickCounter = 0;
                        callCustomAds(activity);
                    } else {
                        if (myCustomAdsListner == null) {
                            return;
                        }
                        myCustomAdsListner.onGoToNext();
                    }
                } else {
                    if (myCustomAdsListner == null) return;
                    myCustomAdsListner.onGoToNext();
                }
            }
        } else {
            if (myCustomAdsListner == null) return;
            myCustomAdsListner.onGoToNext();
        }
    }

    private void callCustomAds(Activity activity) {
        if (AdConstants.isLinkAds) {
            AdConstants.isFromLinkAdClick = true;
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // set toolbar color and/or setting custom actions before invoking build()
            // Once ready, call CustomTabsIntent.Builder.build() to create a CustomTabsIntent
            builder.setToolbarColor(ContextCompat.getColor(activity, R.color.Primary));
            AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(activity);
            String url = adsIDPrefManager.getString(AdConstants.INTERSTITIAL_CUSTOM);
            AdsHelper.printAdsLog("callCustomAds: ", ".." + url);
            // When the tab opens, onGoToNext is not called, so the caller does not continue on
            // this path; when it can't open, the caller goes on at once.
            if (!openCustomTab(activity, builder.build(), Uri.parse(url))) {
                AdConstants.isFromLinkAdClick = false;
                if (myCustomAdsListner != null) myCustomAdsListner.onGoToNext();
            }
        } else {
            if (myCustomAdsListner != null) myCustomAdsListner.onGoToNext();
        }
    }

    /**
     * The intent is pinned to the package named here. Returns false when the launch throws, e.g.
     * when that package is not installed.
     */
    public static boolean openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri) {
        try {
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(context, uri);
            // This is reached only if launchUrl returned without throwing.
            AppOpenManager.isFromApp = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public interface MyCustomAdsListner {
        void onGoToNext();
    }
}
