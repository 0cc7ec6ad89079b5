/*
 * Robolectric tests of the ad flows around the gallery screens, with ad unit ids stored in
 * AdsIDPrefManager. They check that the banner and native frames hide when no ad arrives, that the
 * middle interstitial counts clicks yet always lets the next step run, that a link ad either falls
 * back or opens a tab, and that the app-open skip flag clears. The @Before step resets static
 * flags because statics outlive each test in the same process.
 */
package com.android.adshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.middle.MiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.galnovex.galleryapp.Activity.GalleryGridActivity;
import com.galnovex.galleryapp.Activity.Privacy_Lang.LanguageNewActivity;
import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.MyApplication;
import com.galnovex.galleryapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AdFlowsTest extends AppTest {
    private AdsIDPrefManager prefs;
    /**
     * Counts how often the step after an ad ran; JUnit makes a new instance for each test, so it
     * starts at 0.
     */
    private int goes;

    @Before
    public void adUnits() {
        prefs = new AdsIDPrefManager(context);
        prefs.setString(AdConstants.BANNER, "banner-unit");
        prefs.setString(AdConstants.NATIVE_LANGUAGE, "native-unit");
        prefs.setString(AdConstants.INTERSTITIAL_MIDDLE, "middle-unit");
        prefs.setString(AdConstants.APP_OPEN, "open-unit");
        // Static state shared by the app and all tests; clearing it keeps one test's clicks and
        // flags out of the next.
        MainActivity.isDialogShow = false;
        MiddleHelper.mUserClickCounter = 0;
        AdConstants.isFromLinkAdClick = false;
    }

    @Test
    public void bannerAndNativeGiveWayWhenNoAdComes() {
        LanguageNewActivity lang = Robolectric.buildActivity(LanguageNewActivity.class).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, lang.findViewById(R.id.mFlNative).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.mFlBanner).getVisibility());
    }

    @Test
    public void interstitialIsTriedEveryNthClickAndTheStepAlwaysFollows() {
        prefs.setString(AdConstants.INTERSTITIAL_TYPE, "a");
        // With counter 2, click 1 runs the step at once (goes 1), click 2 tries the ad and runs
        // the step only after idle (goes 2), and click 3 runs it at once again (goes 3).
        prefs.setString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER, "2");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MainMiddleHelper.MyListener next = () -> goes++;
        // Each construction counts as one click.
        new MainMiddleHelper(a, next, false);
        assertEquals(1, goes);
        new MainMiddleHelper(a, next, false);
        assertEquals("the 2nd click waits for the ad", 1, goes);
        idle();
        assertEquals(2, goes);
        new MainMiddleHelper(a, next, false);
        assertEquals(3, goes);
    }

    @Test
    public void interstitialIsTriedAgainAfterClicksMadeOffline() {
        prefs.setString(AdConstants.INTERSTITIAL_TYPE, "a");
        prefs.setString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER, "2");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainMiddleHelper.MyListener next = () -> goes++;
        // Offline, all three clicks go straight on (goes 3), yet the next online click still tries
        // the ad and waits.
        for (int i = 0; i < 3; i++) new MainMiddleHelper(a, next, false);
        shadowOf(cm).setActiveNetworkInfo(online);
        new MainMiddleHelper(a, next, false);
        assertEquals("the first click online waits for the ad", 3, goes);
        idle();
        assertEquals(4, goes);
    }

    @Test
    public void linkAdThatCannotOpenLetsTheStepGoOn() {
        prefs.setString(AdConstants.INTERSTITIAL_TYPE, "c");
        prefs.setString(AdConstants.INTERSTITIAL_CUSTOM, "https://ads.example/link");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes starting an activity that nothing handles throw, as on a
        // device without a browser.
        shadowOf(a.getApplication()).checkActivities(true); // no browser installed
        // The step must still run once, at once, although the tab never opened.
        new MainMiddleHelper(a, () -> goes++, true);
        assertEquals(1, goes);
        assertFalse(AdConstants.isFromLinkAdClick);
    }

    @Test
    public void appOpenAdSkippedOnceAfterAHandOff() {
        MyApplication.appOpenManager = null;
        MyApplication.getInstance().setAppOpenManager();
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        AppOpenManager.isFromApp = true;
        // One trip to the background and back; after it, the flag set just before must be cleared.
        c.pause().stop();
        c.restart().start().resume();
        assertFalse(AppOpenManager.isFromApp);
    }

    @Test
    public void linkAdOpensTabAndHomeOpensTheAlbumOnReturn() throws Exception {
        photo("AdsLinkAlbum", "ads1.jpg");
        prefs.setString(AdConstants.INTERSTITIAL_TYPE, "c");
        // Counter 1 makes the very first album click show the link ad.
        prefs.setString(AdConstants.INTERSTITIAL_MIDDLE_CLICKCOUNTER, "1");
        prefs.setString(AdConstants.INTERSTITIAL_CUSTOM, "https://ads.example/link");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.tabLayout.getChildAt(1).performClick();
        RecyclerView albums = com.galnovex.galleryapp.Fragment.Fragment_Images.getInstance().getView().findViewById(R.id.recycler_Image);
        View row = null;
        // Up to 100 rounds of a 30 ms real sleep plus 100 ms of main-looper time, about 3 s of
        // real waiting at most, until the row appears.
        for (int i = 0; i < 100 && row == null; i++) { // the albums load in the background
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = albumRow(albums, "AdsLinkAlbum");
        }
        assertNotNull("no album AdsLinkAlbum", row);
        row.performClick();
        // The first started activity must be the tab with the link as its data, and nothing else
        // may start before the return.
        Intent tab = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("https://ads.example/link", tab.getDataString());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // On return the held-back step runs, and the album grid starts.
        c.pause().stop().restart().start().resume();
        assertEquals(GalleryGridActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Looks only at rows the RecyclerView currently has as children, so the album row must be laid
     * out.
     */
    private static View albumRow(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, name)) return row;
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search of the row's views for a TextView with exactly this text;
        // contentEquals compares the CharSequence content.
        if (v instanceof TextView) return text.contentEquals(((TextView) v).getText());
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
