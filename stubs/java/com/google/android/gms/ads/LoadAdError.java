// Stand-in for the AdMob SDK's LoadAdError: the reason a load failed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * Every load in the stand-in ends here: the failure is delivered later on the main thread, as
     * the SDK delivers its callbacks, so the caller's code after loadAd runs first.
     */
    static void postNoFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    interface Callback {
        void onFailed(LoadAdError error);
    }
}
