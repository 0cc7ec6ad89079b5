/*
 * Retries the config load once on a connectivity broadcast, when RemoteHelper.refreshAgain is set
 * and the network is up.
 */
package com.android.adshelper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.adshelper.AdsHelper;
import com.android.adshelper.RemoteHelper;
import com.galnovex.galleryapp.MainActivity;

/**
 * When the network comes back after an offline config load, loads the config again through the
 * home screen.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdsHelper.printAdsLog("NetworkChangeReceiver", "refreshAgain " + RemoteHelper.refreshAgain);
        // The flag stays set until the home screen exists to retry through.
        if (RemoteHelper.refreshAgain && AdsHelper.isNetworkAvailable(context)
                && MainActivity.getInstance() != null) {
            // Cleared before the retry, so later broadcasts do nothing unless something sets the
            // flag again.
            RemoteHelper.refreshAgain = false;
            MainActivity.getInstance().retryForGetData();
        }
    }
}
