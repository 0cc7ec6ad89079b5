/*
 * Turns a native layout resource into a NativeAdView wired to its asset views, fills it from a
 * loaded NativeAd, and hides the container and its shimmer placeholder when no ad will be shown.
 * showBgNativeAd is the entry point: it checks the network and the ads switch, then either hides
 * everything or passes on to LanguageBgNativeHelper. getNativeAdView must run before
 * populateBgNativeAdView, because populateBgNativeAdView reads the asset views that
 * getNativeAdView registers. The call-to-action button takes the tint stored under
 * NATIVE_BUTTON_COLOR when one is set.
 */
package com.android.adshelper.ads.bignative;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsHelper;
import com.android.adshelper.AdsIDPrefManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;

/**
 * Builds, fills and hides the big native ad layouts (language screen, exit sheet).
 */
public class BigNativeHelper {

    /**
     * Holds the context of the most recent showBgNativeAd call.
     */
    public static Context mContext;
    public static String TAG = "BigNativeHelper_ ";

    public static NativeAdView getNativeAdView(Context mContext, FrameLayout frameLayout, int nativeLayout) {
        // Inflated with attachToRoot false; the caller adds it to the container.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(mContext).inflate(nativeLayout, frameLayout, false);
        if (adView == null) return null;

        // The layout must give the id ad_call_to_action to a MaterialButton. It is tinted here and
        // registered as the call-to-action view below.
        MaterialButton button = adView.findViewById(R.id.ad_call_to_action);

        String color = new AdsIDPrefManager(mContext).getString(AdConstants.NATIVE_BUTTON_COLOR);

        AdsHelper.printAdsLog(TAG + "getNativeAdView ", "color " + color);

        // Only values starting with "#" are tried; a malformed one keeps the layout tint.
        if (!AdsHelper.isEmptyStr(color)) {
            if (color.startsWith("#")) {
                // For example, "#FF8800" parses and tints the button, while "#FF88" makes
                // Color.parseColor throw IllegalArgumentException, which is logged here.
                try {
                    // setBackgroundTintList needs API 21, so older devices keep the layout's
                    // colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }
                } catch (Exception e) {
                    Global.printLog("Exception", "..." + e);
                    e.printStackTrace();
                }
            }
        }

        // Asset views are registered before setNativeAd so the SDK knows which views belong to the
        // ad.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // An id missing from the layout registers null for that asset.
        return adView;
    }

    public static void hideParent(Context context, FrameLayout frameLayout, ShimmerFrameLayout shimmerFrameLayout) {

        AdsHelper.printAdsLog(TAG + "hideParent:: ", " " + context);
        AdsHelper.printAdsLog(TAG + "hideParent:: ", " " + frameLayout);

        // A preload (context, no container) has nothing to hide.
        if (context != null && frameLayout == null) return;
        // A null container gets this far only when context is also null, and then only the shimmer
        // is stopped and hidden.
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    public static void populateBgNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Any exception, such as a ClassCastException when the headline view is not a TextView,
        // skips the remaining steps, including setNativeAd, and is only printed.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();

            // INVISIBLE keeps the icon's space so the rest of the layout does not shift.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the container when offline or when ads are switched off; otherwise hands over to
     * LanguageBgNativeHelper.
     */
    public static void showBgNativeAd(Context context, FrameLayout mFl_nativeMain, ShimmerFrameLayout mFl_NativeShimmer, int nativeLayout) {
        // Recorded on every call, whichever branch follows.
        mContext = context;
        // Offline and ads-off both end in hideParent. With a non-null context, a null container
        // makes hideParent return without touching the shimmer.
        if (AdsHelper.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                hideParent(mContext, mFl_nativeMain, mFl_NativeShimmer);
                return;
            }
            LanguageBgNativeHelper.showAdxBgNative(context, mFl_nativeMain, mFl_NativeShimmer, nativeLayout);
        } else {
            hideParent(mContext, mFl_nativeMain, mFl_NativeShimmer);
        }
    }
}
