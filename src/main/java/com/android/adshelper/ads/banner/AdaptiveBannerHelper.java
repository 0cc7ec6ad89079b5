/*
 * Loads one anchored adaptive AdMob banner at a time and places it in a container the caller
 * supplies. The activity, container, shimmer placeholder, AdView and a ready flag live in static
 * fields shared by all callers. showBannerAd records the views and hides them when there is no
 * network, ads are switched off or no banner ID is stored. Otherwise it starts a load or attaches
 * a banner that has already loaded. The load listener attaches the banner when it arrives, hides
 * everything on failure and, after a click, clears the flag and requests a fresh banner.
 */
package com.android.adshelper.ads.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.open.AppOpenManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdaptiveBannerHelper {


    /**
     * Replaced by a new AdView on every load; showBannerAds attaches whichever instance is
     * current.
     */
    private static AdView adView = null;
    /**
     * True from a successful load until the banner is attached to a container; attaching resets
     * it, so each loaded banner is placed only once.
     */
    private static boolean isBannerReady = false;
    private static FrameLayout adContainerView;
    private static ShimmerFrameLayout shimmerFrameLayout;
    private static Activity activity;

    /**
     * Reached from onAdLoaded right after the flag is set, so in that path it attaches the banner
     * rather than loading again.
     */
    static void refreshBannerAds() {

        showBannerAds();
    }


    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = 0;
        if (AdaptiveBannerHelper.adContainerView != null) {
            adWidthPixels = AdaptiveBannerHelper.adContainerView.getWidth();
        }
        // The container reports a width of 0 before it has been laid out, or when it is absent, so
        // the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp, truncating: a 1080 px wide container at density 2.75 gives 392
        // dp, and the adaptive height is computed for that width.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Collapses the container and stops and hides the shimmer placeholder; either view may be
     * null.
     */
    private static void hideParent(FrameLayout mFl_BannerAd) {

        if (mFl_BannerAd != null) {
            mFl_BannerAd.setVisibility(View.GONE);
        }
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }

    }

    private static void loadBanner(Activity activity) {

        // The unit ID is read from preferences again on every load.
        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(activity);
        String bannerID = adsIDPrefManager.getString(AdConstants.BANNER);
        adView = new AdView(activity);
        adView.setAdUnitId(bannerID);

        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Records the click in AppOpenManager.isFromApp, then clears the flag so that
                // showBannerAd loads a replacement banner into the same container.
                AppOpenManager.isFromApp = true;
                isBannerReady = false;
                showBannerAd(activity, adContainerView, shimmerFrameLayout);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AdsHelper.printAdsLog("ADX Bnr", "onAdFailedToLoad");

                hideParent(adContainerView);

                isBannerReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The banner is marked ready even without a container, so a later showBannerAd
                // call that passes one attaches it without loading again.
                isBannerReady = true;

                if (adContainerView != null) {
                    if (shimmerFrameLayout != null) {
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                    refreshBannerAds();
                }
            }
        });

        adView.loadAd(adRequest);
    }


    public static void showBannerAd(Activity activity, FrameLayout mFl_BannerAd, ShimmerFrameLayout shimmerFrameLayout) {

        AdaptiveBannerHelper.adContainerView = mFl_BannerAd;
        AdaptiveBannerHelper.shimmerFrameLayout = shimmerFrameLayout;

        AdaptiveBannerHelper.activity = activity;

        if (!AdsHelper.isNetworkAvailable(activity)) {
            hideParent(mFl_BannerAd);
            return;
        }
        if (!AdsHelper.isShowAds()) {
            hideParent(mFl_BannerAd);
            return;
        }

        // Without a container the call only preloads: clearing the flag forces a new request, and
        // onAdLoaded leaves the result unattached.
        if (mFl_BannerAd == null) {
            isBannerReady = false;
        }

        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(activity);
        String bannerID = adsIDPrefManager.getString(AdConstants.BANNER);

        if (AdsHelper.isEmptyStr(bannerID)) {
            hideParent(mFl_BannerAd);
            return;
        }

        if (!isBannerReady) {
            loadBanner(activity);
        } else {
            showBannerAds();
        }
    }

    private static void showBannerAds() {

        if (isBannerReady) {
            if (shimmerFrameLayout != null) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }

            // The flag is cleared before attaching, so the next showBannerAd call loads a new
            // banner instead of re-adding this one; any earlier banner in the container is removed
            // first.
            isBannerReady = false;

            adContainerView.removeAllViews();
            adContainerView.addView(adView);// show banner
        } else {
            // When no banner is ready, a load is started; onAdLoaded comes back here to attach it.
            loadBanner(activity);
        }

    }
}
