/*
 * Builds and fills the small native ad layout and hides the ad area, and gates display on network
 * and ad settings before handing off to MiddleSmallNativeHelper. showSmallNativeAd is the entry
 * point; MiddleSmallNativeHelper then calls getSmallNativeAdView to inflate a view,
 * populateSmallNativeAdView to bind a loaded ad, and hideSmallParent when nothing can be shown.
 */
package com.android.adshelper.ads.smallnative;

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
import com.galnovex.galleryapp.editor.fragment.EditPhotoFragment;

public class SmallNativeHelper {

    public static Context mContext;
    public static String TAG = "SmallNativeHelper_ ";

    /**
     * Inflates with attachToRoot false, so the caller decides when the view joins frameLayout.
     */
    public static NativeAdView getSmallNativeAdView(Context mContext, FrameLayout frameLayout) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.ad_custom_native_admob_small, frameLayout, false);
        if (adView == null) return null;

        MaterialButton button = adView.findViewById(R.id.ad_call_to_action);

        String color = new AdsIDPrefManager(mContext).getString(AdConstants.NATIVE_BUTTON_COLOR);

        AdsHelper.printAdsLog(TAG + "getNativeAdView ", "color " + color);


        // Only values starting with "#" are tried; "#1E88E5" tints the button, "blue" is skipped,
        // and "#12" makes Color.parseColor throw IllegalArgumentException, which is caught so the
        // layout's own tint stays.
        if (!AdsHelper.isEmptyStr(color)) {
            if (color.startsWith("#")) {
                try {
                    // setBackgroundTintList needs API 21, so older devices keep the default button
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

        // Registering asset views lets the Ads SDK treat them as parts of the ad;
        // populateSmallNativeAdView writes text only into headline, body and call-to-action.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        return adView;
    }

    /**
     * Collapses the container with GONE and stops the shimmer.
     */
    public static void hideSmallParent(Context context, FrameLayout frameLayout, ShimmerFrameLayout shimmerFrameLayout) {

        AdsHelper.printAdsLog(TAG + "hideParent:: ", " " + context);
        AdsHelper.printAdsLog(TAG + "hideParent:: ", " " + frameLayout);

        // With a context but no container the method returns before touching the shimmer, so it
        // keeps running in that case.
        if (context != null && frameLayout == null) return;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, such as a registered view of an unexpected type, is caught and printed; steps
     * after the failing one, including setNativeAd, are then skipped.
     */
    public static void populateSmallNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Set other ad assets.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();


            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when an ad has no icon.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // The small layout registers no star rating view.
            if (nativeAd.getStarRating() == null && adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: offline or ads switched off both hide the area; otherwise display is delegated.
     * The context is also kept in the static mContext.
     */
    public static void showSmallNativeAd(Context context, FrameLayout mFl_nativeMain, ShimmerFrameLayout mFl_NativeShimmer) {
        mContext = context;
        if (EditPhotoFragment.isNetworkAvailable(context)) {
            if (!AdsHelper.isShowAds()) {
                SmallNativeHelper.hideSmallParent(mContext, mFl_nativeMain, mFl_NativeShimmer);
                return;
            }
            MiddleSmallNativeHelper.showAdxSmallNative(context, mFl_nativeMain, mFl_NativeShimmer);
        } else {
            SmallNativeHelper.hideSmallParent(mContext, mFl_nativeMain, mFl_NativeShimmer);
        }
    }
}
