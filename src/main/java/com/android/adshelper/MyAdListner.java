/*
 * Callbacks reporting that an ad was skipped, closed, or failed to load.
 */
package com.android.adshelper;

public interface MyAdListner {

    void onNoNeedToShow();

    void onAdclosed();

    void onAdFailedToLoad();


}
