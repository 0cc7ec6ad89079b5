/*
 * Loads a native ad for a language screen using the NATIVE_LANGUAGE unit ID and shows it in a
 * container through BigNativeHelper. The context, container, shimmer, loaded ad and the load and
 * click flags live in static fields shared by all callers. showAdxBgNative is the entry point:
 * with no container it only preloads, and with a container it inflates an ad view and either fills
 * it from a cached ad or starts a load. loadNativeAd builds the AdLoader whose callbacks cache and
 * display the ad, hide the views on failure and, after a click, discard the ad and load a
 * replacement. A cached ad stays available for further containers until it is clicked.
 */
package com.android.adshelper.ads.bignative;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.open.AppOpenManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class LanguageBgNativeHelper {

    private static String TAG = "LanguageBgNativeHelper_ ";
    /**
     * The view that the next loaded ad is placed into; it is null when loading was started without
     * a container.
     */
    static NativeAdView tempNativeAdView;
    private static Context context;
    private static ShimmerFrameLayout mFl_NativeShimmer;
    private static FrameLayout frameLayout;
    private static AdLoader adLoader;
    /**
     * The last loaded ad, which showAdxBgNative reuses until a click clears it.
     */
    private static NativeAd mNative_Ad;
    /**
     * Set on a click so that showAdxBgNative loads a fresh ad instead of showing the cached one
     * again.
     */
    private static boolean isNativeClicked;
    /**
     * Blocks a second load while one is pending; it is cleared on load, on failure and on click.
     */
    private static boolean isLoadingNAtive;
    private static String mID;

    /**
     * Fills the given view from the cached ad and replaces the container's contents with it; with
     * no container the view is filled but not shown.
     */
    private static void directShowloadedBigNativeAd(NativeAdView tempNativeAdView) {
        BigNativeHelper.populateBgNativeAdView(mNative_Ad, tempNativeAdView);


        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();
            frameLayout.addView(tempNativeAdView);
        }

    }


    public static void loadNativeAd(Context mContext, NativeAdView adView, String mAdxNative_ID, int nativeLayout) {

        AdsHelper.printAdsLog(TAG + "loadHomeNativeAd", "isLoadingNAtive:: " + isLoadingNAtive);
        AdsHelper.printAdsLog(TAG + "loadHomeNativeAd", "mAdID:: " + mAdxNative_ID);

        // A pending load takes precedence: a second call returns without storing its view, so the
        // view from the first request receives the ad.
        if (isLoadingNAtive) {
            return;
        }

        if (AdsHelper.isEmptyStr(mAdxNative_ID)) {
            return;
        }

        // A new load starts unclicked, so the ad it returns can be shown again later.
        isNativeClicked = false;


        tempNativeAdView = adView;
        adLoader = new AdLoader.Builder(mContext, mAdxNative_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                        if (mFl_NativeShimmer != null) {
                            mFl_NativeShimmer.stopShimmer();
                            mFl_NativeShimmer.setVisibility(View.GONE);
                        }

                        AdsHelper.printAdsLog(TAG + "HomeBg onNativeAdLoaded ", "tempNativeAdView " + tempNativeAdView);
                        AdsHelper.printAdsLog(TAG + "HomeBg onNativeAdLoaded ", "frameLayout " + frameLayout);
                        AdsHelper.printAdsLog(TAG + "loadHomeNativeAd", "isLoadingNAtive:: " + isLoadingNAtive);
                        mNative_Ad = nativeAd;
                        isLoadingNAtive = false;

                        // If loading began without a view (a preload) but a container has been set
                        // since, a view is inflated now from the given layout.
                        if (tempNativeAdView == null && frameLayout != null) {
                            tempNativeAdView = BigNativeHelper.getNativeAdView(mContext, frameLayout, nativeLayout);
                        }

                        // With no view, the ad is only cached for the next showAdxBgNative call.
                        if (tempNativeAdView != null) {
                            directShowloadedBigNativeAd(tempNativeAdView);
                        }

                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        isNativeClicked = true;
                        isLoadingNAtive = false;
                        AppOpenManager.isFromApp = true;
                        // The clicked ad is dropped, so showAdxBgNative finds no cached ad and
                        // requests a replacement for the same container; the loading flag was
                        // cleared first so that this request is not blocked.
                        mNative_Ad = null;
                        showAdxBgNative(mContext, frameLayout, mFl_NativeShimmer, nativeLayout);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AdsHelper.printAdsLog(TAG + "HomeBg onAdFailedToLoad", "onAdFailedToLoad");

                        isLoadingNAtive = false;
                        if (mFl_NativeShimmer != null) {
                            mFl_NativeShimmer.stopShimmer();
                            mFl_NativeShimmer.setVisibility(View.GONE);
                        }
                        BigNativeHelper.hideParent(mContext, frameLayout, mFl_NativeShimmer);
                    }


                })
                .build();

        AdsHelper.printAdsLog(TAG + "loadHomeNativeAd", "Native load request sent...! ");
        adLoader.loadAd(AdsHelper.getAdxAdsRequest());
        isLoadingNAtive = true;
    }


    public static void showAdxBgNative(Context mContext, FrameLayout adxNative, ShimmerFrameLayout mFl_load_native, int nativeLayout) {
        context = mContext;
        frameLayout = adxNative;
        mFl_NativeShimmer = mFl_load_native;

        AdsHelper.printAdsLog(TAG + "showAdxBgNative:: ", "context " + context);
        AdsHelper.printAdsLog(TAG + "showAdxBgNative:: ", "frameLayout " + frameLayout);

        // Without a network the container and shimmer are hidden, and nothing is loaded or shown.
        if (!AdsHelper.isNetworkAvailable(context)) {
            BigNativeHelper.hideParent(context, frameLayout, mFl_NativeShimmer);
            return;
        }

        // With no container the call only preloads, caching the ad for a later call that supplies
        // one; if no ID is stored, the views are hidden.
        if (frameLayout == null) {

            AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(context);
            String mNative = adsIDPrefManager.getString(AdConstants.NATIVE_LANGUAGE);
            if (!AdsHelper.isEmptyStr(mNative)) {
                mID = mNative;
                loadNativeAd(context, null, mID, nativeLayout);
            } else {
                BigNativeHelper.hideParent(context, frameLayout, mFl_NativeShimmer);
            }
            return;
        }

        // A new ad view is inflated on every call; if inflation returns null, nothing is shown or
        // loaded.
        NativeAdView nativeAdView = BigNativeHelper.getNativeAdView(context, frameLayout, nativeLayout);
        AdsHelper.printAdsLog(TAG + "showAdxBgNative:: ", "adView " + nativeAdView);

        if (nativeAdView == null) {
            return;
        }

        AdsHelper.printAdsLog(TAG + "showAdxBgNative:: ", "mNative_Ad " + mNative_Ad);
        AdsHelper.printAdsLog(TAG + "showAdxBgNative:: ", "isNativeClicked " + isNativeClicked);

        // A cached ad that has not been clicked is shown at once with no new request; otherwise a
        // load is started into this view.
        if (mNative_Ad != null && !isNativeClicked) {
            if (mFl_NativeShimmer != null) {
                mFl_NativeShimmer.stopShimmer();
                mFl_NativeShimmer.setVisibility(View.GONE);
            }
            directShowloadedBigNativeAd(nativeAdView);

        } else {

            AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(context);
            String mNative = adsIDPrefManager.getString(AdConstants.NATIVE_LANGUAGE);
            if (!AdsHelper.isEmptyStr(mNative)) {
                mID = mNative;
                loadNativeAd(context, nativeAdView, mID, nativeLayout);
            } else {
                BigNativeHelper.hideParent(context, frameLayout, mFl_NativeShimmer);
            }

        }

    }
}
