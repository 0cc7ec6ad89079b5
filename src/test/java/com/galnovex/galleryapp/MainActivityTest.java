package com.galnovex.galleryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galnovex.galleryapp.AppUpdate.Prefmanager;
import com.galnovex.galleryapp.Dailog.ExitBottomSheet;
import com.galnovex.galleryapp.Dailog.RatingDialog;
import com.galnovex.galleryapp.TabLayout.SpaceTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Before
    public void noRatingPrompt() {
        MainActivity.isDialogShow = false;
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static DialogFragment shown(MainActivity a, Class<?> type) {
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void fourTabsAndBackLeadsToTabZeroThenRatingOrExit() throws Exception {
        MainActivity a = start();
        SpaceTabLayout bar = a.findViewById(R.id.spaceTabLayout);
        assertEquals(4, bar.getChildCount());
        assertEquals(4, MainActivity.mViewPager.getAdapter().getCount());
        bar.getChildAt(3).performClick();
        idle();
        assertEquals(3, bar.getCurrentPosition());
        screenshot(a, "home-settings");

        a.onBackPressed();
        assertEquals(0, bar.getCurrentPosition());
        a.onBackPressed();
        shown(a, RatingDialog.class).dismiss();

        Global.setBoolean(a, CC.IS_RATED, true);
        a.onBackPressed();
        assertTrue(shown(a, ExitBottomSheet.class) != null);
        assertNull(shown(a, RatingDialog.class));
    }

    @Test
    public void ratingPromptOnTheThirdStart() {
        new Prefmanager(context).setIntPreference("vaultratingcounter", 2);
        MainActivity.isDialogShow = true;
        assertTrue(shown(start(), RatingDialog.class) != null);
    }

    @Test
    public void updatePromptOnlyWhenTheStoredVersionIsNewer() throws Exception {
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        Prefmanager prefs = new Prefmanager(context);
        prefs.setIntPreference("appVersion", installed);
        start();
        assertNull(ShadowDialog.getLatestDialog());

        prefs.setIntPreference("appVersion", installed + 1);
        MainActivity a = start();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void deniedStorageShowsSnackbarThatOpensAppSettings() throws Exception {
        shadowOf((Application) context).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        int[] denied = new int[ask.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        idle();
        screenshot(a, "home-denied");
        assertEquals(0, ((SpaceTabLayout) a.findViewById(R.id.spaceTabLayout)).getChildCount());

        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        android.content.Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());

        // Granted on the settings page: back on the home screen, the tabs are there.
        c.pause().stop();
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        c.restart().start().resume();
        idle();
        assertEquals(4, ((SpaceTabLayout) a.findViewById(R.id.spaceTabLayout)).getChildCount());
    }
}
