/*
 * Loads one small native ad and shows it in a caller's FrameLayout, keeping the loaded ad, target
 * container, shimmer, ad unit id and load state in static fields shared by every call.
 * showAdxSmallNative records the container and shimmer, then shows the cached ad, starts a load
 * with the id from AdsIDPrefManager, or hides the area. loadNativeAd builds an AdLoader whose
 * callbacks stop the shimmer and bind the ad into whichever container was stored most recently, or
 * hide it on failure. A click drops the cached ad and calls showAdxSmallNative again, so a fresh
 * ad is requested for the same container.
 */
package com.android.adshelper.ads.smallnative;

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
import com.galnovex.galleryapp.Global;

public class MiddleSmallNativeHelper {

    /**
     * View the next loaded ad is bound to; set on each load request and may be null, in which case
     * the load callback inflates one from frameLayout.
     */
    static NativeAdView nativeAdView;

    private static AdLoader adLoader;
    private static String TAG = "MiddleSmallNativeHelper_ ";
    /**
     * True from the moment a request is sent until the loaded, failed or clicked callback clears
     * it; while true, further loadNativeAd calls return at once.
     */
    private static boolean isLoadingNAtive;
    /**
     * Set when the shown ad is clicked so showAdxSmallNative will not redisplay that ad; cleared
     * again at the start of the next loadNativeAd.
     */
    private static boolean isNativeClicked = false;
    private static NativeAd mNative_Ad;
    private static Context context;
    /**
     * Last ad unit id read from prefs, reused when showAdxSmallNative has no container to inflate
     * into.
     */
    private static String mID;
    private static FrameLayout frameLayout;
    private static ShimmerFrameLayout mFl_NativeShimmer;

    /**
     * Binds the cached mNative_Ad into adView and replaces the container's children with it; with
     * a null frameLayout the view is filled but never attached.
     */
    private static void directShowloadedSmallNativeAd(NativeAdView adView) {
        SmallNativeHelper.populateSmallNativeAdView(mNative_Ad, adView);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    public static void loadNativeAd(final Context context, NativeAdView adView, String id) {
        AdsHelper.printAdsLog(TAG + "loadNativeAd", "isLoadingNAtive:: " + isLoadingNAtive);
        // A request already in flight wins; the new adView and id are ignored, and the pending ad
        // goes to the container stored by the latest showAdxSmallNative.
        if (isLoadingNAtive) {
            return;
        }
        isNativeClicked = false;
        // Stored statically so the load callback, which runs later, uses it rather than a captured
        // copy.
        nativeAdView = adView;
        adLoader = new AdLoader.Builder(context, id).forNativeAd(nativeAd -> {

            AdsHelper.printAdsLog(TAG + "HomeBg onNativeAdLoaded ", "tempNativeAdView " + nativeAdView);
            AdsHelper.printAdsLog(TAG + "HomeBg onNativeAdLoaded ", "frameLayout " + frameLayout);
            AdsHelper.printAdsLog(TAG + "loadNativeAd", "isLoadingNAtive:: " + isLoadingNAtive);

            if (mFl_NativeShimmer != null) {
                mFl_NativeShimmer.stopShimmer();
                mFl_NativeShimmer.setVisibility(View.GONE);
            }

            mNative_Ad = nativeAd;
            // Cleared before showing so a later call can request again even if display fails.
            isLoadingNAtive = false;
            // When no view was passed (the no-container path), a view is inflated only if a
            // container has been stored since the request began.
            if (nativeAdView == null && frameLayout != null) {
                nativeAdView = SmallNativeHelper.getSmallNativeAdView(context, frameLayout);
            }

            if (nativeAdView != null) {
                directShowloadedSmallNativeAd(nativeAdView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click ends the current ad's use: the cached ad is cleared and
                // showAdxSmallNative, finding no cached ad, loads a replacement with the id from
                // prefs.
                isNativeClicked = true;
                isLoadingNAtive = false;
                AppOpenManager.isFromApp = true;
                mNative_Ad = null;
                showAdxSmallNative(context, frameLayout, mFl_NativeShimmer);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AdsHelper.printAdsLog(TAG + "HomeBg onAdFailedToLoad", "onAdFailedToLoad");

                if (mFl_NativeShimmer != null) {
                    mFl_NativeShimmer.stopShimmer();
                    mFl_NativeShimmer.setVisibility(View.GONE);
                }
                isLoadingNAtive = false;
                // The failure leaves no cached ad and collapses the ad area through
                // hideSmallParent.
                SmallNativeHelper.hideSmallParent(context, frameLayout, mFl_NativeShimmer);
            }
        }).build();

        AdsHelper.printAdsLog(TAG + "loadNativeAd", "Native load request sent...! ");
        adLoader.loadAd(AdsHelper.getAdxAdsRequest());
        // The flag is set only after loadAd returns; it blocks repeat requests until a callback
        // resets it.
        isLoadingNAtive = true;
    }


    /**
     * Each call overwrites the stored context, container and shimmer, so any pending load lands in
     * the container from the most recent call.
     */
    public static void showAdxSmallNative(Context context, FrameLayout frameLayout, ShimmerFrameLayout mFl_NativeShimmer) {
        MiddleSmallNativeHelper.context = context;
        MiddleSmallNativeHelper.frameLayout = frameLayout;
        MiddleSmallNativeHelper.mFl_NativeShimmer = mFl_NativeShimmer;

        AdsHelper.printAdsLog(TAG + "showAdxSmallNative:: ", "context " + MiddleSmallNativeHelper.context);
        AdsHelper.printAdsLog(TAG + "showAdxSmallNative:: ", "frameLayout " + frameLayout);

        if (AdsHelper.isNetworkAvailable(MiddleSmallNativeHelper.context)) {
            // With no container, the ad is only preloaded into mNative_Ad using the previous id,
            // for a later call to show directly.
            if (MiddleSmallNativeHelper.frameLayout == null) {
                loadNativeAd(MiddleSmallNativeHelper.context, null, mID);
                return;
            }
            NativeAdView adView = SmallNativeHelper.getSmallNativeAdView(MiddleSmallNativeHelper.context, MiddleSmallNativeHelper.frameLayout);
            AdsHelper.printAdsLog(TAG + "showAdxSmallNative:: ", "adView " + adView);
            if (adView == null) {
                return;
            }


            AdsHelper.printAdsLog(TAG + "showAdxSmallNative:: ", "mNative_Ad " + mNative_Ad);
            AdsHelper.printAdsLog(TAG + "showAdxSmallNative:: ", "isNativeClicked " + isNativeClicked);

            // The cached ad is reused without a network request unless it was clicked.
            if (mNative_Ad != null && !isNativeClicked) {

                if (MiddleSmallNativeHelper.mFl_NativeShimmer != null) {

                    MiddleSmallNativeHelper.mFl_NativeShimmer.stopShimmer();
                    MiddleSmallNativeHelper.mFl_NativeShimmer.setVisibility(View.GONE);

                }

                directShowloadedSmallNativeAd(adView);
                return;
            }

            // An empty id means no request can be made, so control falls through to hiding the
            // area.
            String nativeHomeSmall = new AdsIDPrefManager(MiddleSmallNativeHelper.context).getString(AdConstants.NATIVE_HOMESMALL);
            if (!Global.isEmptyStr(nativeHomeSmall)) {
                mID = nativeHomeSmall;
                loadNativeAd(MiddleSmallNativeHelper.context, adView, nativeHomeSmall);
                return;
            }
        }
        // Reached when offline or when the stored id is empty.
        SmallNativeHelper.hideSmallParent(MiddleSmallNativeHelper.context, MiddleSmallNativeHelper.frameLayout, MiddleSmallNativeHelper.mFl_NativeShimmer);
    }
}
