/*
 * Declares the same three outcome callbacks as MyAdListner under a separate type.
 */
package com.android.adshelper;

public interface MyMiddleAdsListner {

    void onNoNeedToShow();

    void onAdclosed();

    void onAdFailedToLoad();

}
