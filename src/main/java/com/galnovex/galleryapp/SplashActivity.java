/*
 * Runs the launch sequence: config load, then the splash ad, then one hand-off. Both config
 * callbacks lead to showSplashAd. Every ad outcome ends in goToNext, and so does a return from a
 * link ad through onRestart. goToNext picks the next screen from the stored first-run flag and
 * finishes this activity. The isNextStarted field is the state shared by these paths, so only the
 * first of them opens a screen.
 */
package com.galnovex.galleryapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.adshelper.AdConstants;
import com.android.adshelper.MyAdListner;
import com.android.adshelper.RemoteHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.android.adshelper.ads.splash.SplashHelper;
import com.galnovex.galleryapp.Activity.Privacy_Lang.PrivacyPolicyActivity;
import com.galnovex.galleryapp.AppUpdate.Prefmanager;

/**
 * Launcher. Registers the network receiver, loads remote config, runs the splash ad, then opens
 * the privacy screen on the first run, else the home screen, and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Set on the first goToNext call. A later ad callback or onRestart then returns at once
     * instead of starting a second screen.
     */
    private boolean isNextStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MyApplication.getInstance().registerNetworkReceiver();
        // The splash ad runs whether or not the config loaded; offline it fails at once.
        RemoteHelper.loadConfig(this, new RemoteHelper.configListner() {
            @Override
            public void onLoad() {
                showSplashAd();
            }

            @Override
            public void onFail() {
                showSplashAd();
            }
        });
    }

    private void showSplashAd() {
        SplashHelper.getSharedInstance().showSplashAd(this, new MyAdListner() {
            @Override
            public void onNoNeedToShow() {
                goToNext();
            }

            @Override
            public void onAdclosed() {
                goToNext();
            }

            @Override
            public void onAdFailedToLoad() {
                goToNext();
            }
        });
    }

    /**
     * A link ad opened in a custom tab reports nothing; the start goes on when the user returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AdConstants.isFromLinkAdClick) {
            // Cleared before moving on, so a later restart of this activity does not take this
            // path again.
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            goToNext();
        }
    }

    private void goToNext() {
        // isFinishing covers a callback that arrives after finish() has already run.
        if (isNextStarted || isFinishing()) return;
        isNextStarted = true;
        // The default is true, so a run with no stored value opens the privacy screen.
        boolean isFirst = new Prefmanager(this).getBoolean(Utils.IsFirst, true);
        startActivity(new Intent(this, isFirst ? PrivacyPolicyActivity.class : MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
