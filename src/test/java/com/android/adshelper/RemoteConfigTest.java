/*
 * Tests that a start without a network defers the remote config. The splash run sets
 * RemoteHelper.refreshAgain and leaves the banner id empty. Once connectivity returns and its
 * broadcast is sent, the values reach AdsIDPrefManager and the flag clears. The config values come
 * from a properties file named by a system property.
 */
package com.android.adshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.SplashActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;

public class RemoteConfigTest extends AppTest {

    @After
    public void noServer() {
        // Clears the property so that later tests run with no config source.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    @Test
    public void offlineStartRetriesWhenTheNetworkComesBack() throws Exception {
        File server = File.createTempFile("remoteconfig", ".properties");
        server.deleteOnExit();
        try (FileWriter w = new FileWriter(server)) {
            // The key native_button_color_v_1_48 is stored under AdConstants.NATIVE_BUTTON_COLOR,
            // as the asserts show.
            w.write("banner=banner-unit\nnative_button_color_v_1_48=#FF5722\ninterstitial_type=a\n");
        }
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, server.getPath());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RemoteHelper.refreshAgain = false;

        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertTrue(RemoteHelper.refreshAgain);
        Robolectric.buildActivity(MainActivity.class).setup();
        AdsIDPrefManager prefs = new AdsIDPrefManager(context);
        assertEquals("", prefs.getString(AdConstants.BANNER));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before the broadcast, so the retry finds the device online.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("banner-unit", prefs.getString(AdConstants.BANNER));
        assertEquals("#FF5722", prefs.getString(AdConstants.NATIVE_BUTTON_COLOR));
        assertEquals("a", prefs.getString(AdConstants.INTERSTITIAL_TYPE));
        assertFalse(RemoteHelper.refreshAgain);
    }
}
