/*
 * Sets up Firebase with Crashlytics collection when the process starts and exposes itself through
 * a static accessor. It also owns the network-change receiver, which callers register and
 * unregister through public methods, and the single shared AppOpenManager, which is created when
 * setAppOpenManager is first called.
 */
package com.galnovex.galleryapp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.adshelper.ads.open.AppOpenManager;
import com.android.adshelper.receivers.NetworkChangeReceiver;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MyApplication extends Application {

    private static MyApplication singleton;

    /**
     * Returns the instance stored by onCreate.
     */
    public static MyApplication getInstance() {

        if (singleton == null) {
            singleton = new MyApplication();
        }
        return singleton;
    }

    /**
     * Static and created at most once by setAppOpenManager; null until that method runs.
     */
    public static AppOpenManager appOpenManager;
    private BroadcastReceiver mNetworkReceiver;

    /**
     * Detects all thread and VM policy violations and only logs them, without crashing.
     */
    private void enableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build();

        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(vmPolicy);
    }

    /**
     * Registers only on API 23 and above; on older releases the receiver is created but never
     * registered.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Creates a fresh NetworkChangeReceiver on each call before registering it, replacing the
     * previous reference.
     */
    public void registerNetworkReceiver() {
        try {
            mNetworkReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppOpenManager() {
        if (appOpenManager == null) {
            appOpenManager = new AppOpenManager(this);
        }
    }

    /**
     * The null check skips unregistering when registerNetworkReceiver never ran; other failures
     * are caught and logged.
     */
    public void unregisterNetworkChanges() {
        try {
            if (mNetworkReceiver != null)
                unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
