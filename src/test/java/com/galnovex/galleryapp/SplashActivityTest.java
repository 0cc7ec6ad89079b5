package com.galnovex.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.receivers.NetworkChangeReceiver;
import com.galnovex.galleryapp.Activity.Privacy_Lang.PrivacyPolicyActivity;
import com.galnovex.galleryapp.AppUpdate.Prefmanager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class SplashActivityTest extends AppTest {

    private Intent launch() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensPrivacyLaterRunsOpenHome() {
        AdsIDPrefManager ads = new AdsIDPrefManager(context);
        ads.setString(AdConstants.SPLASH_ADS_TYPE, "I");
        ads.setString(AdConstants.INTERSTITIAL_SPLASH, "splash-unit");
        MyApplication.appOpenManager = null;
        assertEquals(PrivacyPolicyActivity.class.getName(), launch().getComponent().getClassName());
        assertNotNull(MyApplication.appOpenManager);
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf((android.app.Application) context).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof NetworkChangeReceiver;
        }
        assertTrue(registered);

        new Prefmanager(context).setBoolean(Utils.IsFirst, false);
        ads.setString(AdConstants.SPLASH_ADS_TYPE, "");
        ads.setString(AdConstants.APP_OPEN, "open-unit");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void linkSplashAdGoesOnWhenTheUserComesBack() {
        AdsIDPrefManager ads = new AdsIDPrefManager(context);
        ads.setString(AdConstants.SPLASH_ADS_TYPE, "c");
        ads.setString(AdConstants.INTERSTITIAL_CUSTOM, "https://ads.example/offer");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        Intent tab = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("https://ads.example/offer", tab.getDataString());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause().stop().restart().start().resume();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
