/*
 * Sends the caller on to the next step through an interstitial step picked by the stored
 * interstitial type, then calls MyListener.onGoToNext. The constructor does all the work, so
 * creating the object starts the flow. isShowEverytime picks whether an ad is tried on each call
 * or only when the shared click count allows it. Type "a" goes through the MiddleHelper singleton,
 * type "c" goes through a CustomAdsHelper, and any other value continues at once.
 */
package com.android.adshelper.ads.middle;

import android.app.Activity;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.MyMiddleAdsListner;

public class MainMiddleHelper {
    private Activity activity;
    /**
     * Must not be null: every path, including all three ad callbacks, calls it without a check.
     */
    private MyListener myListener;
    private boolean isShowEverytime;

    public MainMiddleHelper(Activity activity, MyListener myListener, boolean isShowEverytime) {
        this.activity = activity;
        this.myListener = myListener;
        this.isShowEverytime = isShowEverytime;
        if (isShowEverytime) {
            showAdEveryTime();
        } else {
            showAdCounterBase();
        }
    }

    private void showAdCounterBase() {
        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(activity);
        String ad_type = adsIDPrefManager.getString(AdConstants.INTERSTITIAL_TYPE);
        // All three outcomes map to onGoToNext, so the caller continues whether the ad closes,
        // fails to load or is skipped by the counter.
        if (ad_type.equalsIgnoreCase("a")) {
            MiddleHelper.getSharedInstance().checkNShowInterstitialAd(activity, new MyMiddleAdsListner() {
                @Override
                public void onAdFailedToLoad() {
                    myListener.onGoToNext();
                }

                @Override
                public void onAdclosed() {
                    myListener.onGoToNext();
                }

                @Override
                public void onNoNeedToShow() {
                    myListener.onGoToNext();
                }
            });
        } else if (ad_type.equalsIgnoreCase("c")) {
            // Passing false makes CustomAdsHelper increment the same static
            // MiddleHelper.mUserClickCounter, so both ad types share one running click count.
            new CustomAdsHelper(activity, new CustomAdsHelper.MyCustomAdsListner() {
                @Override
                public void onGoToNext() {
                    myListener.onGoToNext();
                }
            }, false);
        } else {
            myListener.onGoToNext();
        }
    }

    private void showAdEveryTime() {
        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(activity);
        String ad_type = adsIDPrefManager.getString(AdConstants.INTERSTITIAL_TYPE);
        if (ad_type.equalsIgnoreCase("a")) {
            // Unlike the counter path, this neither raises nor resets the click counter.
            MiddleHelper.getSharedInstance().showQuickMiddleAd(activity, new MyMiddleAdsListner() {
                @Override
                public void onAdFailedToLoad() {
                    myListener.onGoToNext();
                }

                @Override
                public void onAdclosed() {
                    myListener.onGoToNext();
                }

                @Override
                public void onNoNeedToShow() {
                    myListener.onGoToNext();
                }
            });
        } else if (ad_type.equalsIgnoreCase("c")) {
            new CustomAdsHelper(activity, new CustomAdsHelper.MyCustomAdsListner() {
                @Override
                public void onGoToNext() {
                    myListener.onGoToNext();
                }
            }, true);
        } else {
            myListener.onGoToNext();
        }
    }

    public interface MyListener {
        void onGoToNext();
    }
}
