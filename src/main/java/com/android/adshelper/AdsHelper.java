/*
 * Passes network, empty-string and logging checks through to Global, and adds the checks the ad
 * classes share: whether ads are switched on, a plain ad request, and whether this app's process
 * is in the foreground. The ad loaders call isNetworkAvailable and isShowAds before loading, and
 * they build every request with getAdxAdsRequest.
 */
package com.android.adshelper;

import android.app.ActivityManager;
import android.content.Context;

import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.MyApplication;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Shared checks for the ad code: network, the ads switch, the ad request and logging.
 */
public class AdsHelper {

    public static boolean isNetworkAvailable(Context context) {
        return Global.isNetworkAvailable(context);
    }

    /**
     * The ads switch is AdsIDPrefManager's ads_status, which reads "on" until something sets
     * it. Before the application has started there is no store to read, so ads stay on.
     */
    public static boolean isShowAds() {
        MyApplication app = MyApplication.getInstance();
        if (app.getBaseContext() == null) {
            return true;
        }
        // The match ignores case, so "ON" also shows ads. Any other value, such as "off", hides
        // them.
        return new AdsIDPrefManager(app).getAds_status().equalsIgnoreCase("on");
    }

    public static boolean isEmptyStr(String str) {
        return Global.isEmptyStr(str);
    }

    public static void printAdsLog(String tag, String msg) {
        Global.printLog(tag, msg);
    }

    public static AdRequest getAdxAdsRequest() {
        // Each call builds a new request with no extras.
        return new AdRequest.Builder().build();
    }

    /**
     * True unless this app's process is the one in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing process list is read as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process counts only if it is in the foreground and lists this package, so another
            // app in the foreground leaves the result true.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
