/*
 * Runs the gallery's main screen. On creation it sets the layout, sizes the content area and
 * requests a banner, then offers an update when the stored "appVersion" preference exceeds the
 * installed version code. It builds the four tab fragments only once storage permission is held:
 * at once, after the permission callback, or on a later restart. The activity and several views
 * are kept in static fields so fragments and other classes can reach them. Selection mode, Back,
 * delete-permission results and returns from ad-link clicks are each routed to the tab bar or the
 * fragment that needs them.
 */
package com.galnovex.galleryapp;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.adshelper.AdConstants;
import com.android.adshelper.RemoteHelper;
import com.android.adshelper.ads.banner.AdaptiveBannerHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.galnovex.galleryapp.AppUpdate.Prefmanager;
import com.galnovex.galleryapp.Dailog.ExitBottomSheet;
import com.galnovex.galleryapp.Dailog.RatingDialog;
import com.galnovex.galleryapp.Fragment.Fragment_Images;
import com.galnovex.galleryapp.Fragment.Fragment_Recent;
import com.galnovex.galleryapp.Fragment.Fragment_Settings;
import com.galnovex.galleryapp.Fragment.Fragment_Video;
import com.galnovex.galleryapp.TabLayout.CustomViewPager;
import com.galnovex.galleryapp.TabLayout.SpaceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        Fragment_Recent.OnSelectionListener {
    /**
     * Content container; loadBannerAd gives it zero height and weight 1 so it fills whatever
     * vertical space the banner leaves.
     */
    public static RelativeLayout mRelMain;
    @SuppressLint("StaticFieldLeak")
    public static SpaceTabLayout tabLayout;
    public static CustomViewPager mViewPager;
    /**
     * Static, so the rating counter in onResume is bumped once per process rather than on every
     * resume.
     */
    public static boolean isDialogShow = true;
    /**
     * Only results with this request code are forwarded to the fragment on the current page in
     * onActivityResult.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    /**
     * Assigned in onCreate after the banner request, so getInstance returns null before that and
     * afterwards the most recently created activity.
     */
    private static MainActivity mInstance;
    Fragment_Recent recentFragment;
    int currentVersion;
     /**
      * Holds the fragments in tab order (0 recent, 1 images, 2 video, 3 settings), so a pager
      * index selects the matching fragment; an empty list tells onRestart the tabs were never
      * built.
      */
     List<Fragment> fragments = new ArrayList<>();
    /**
     * Ensures showBannerAd runs at most once even if the layout listener fires again.
     */
    boolean bannerAdShown = false;

    private FrameLayout mFlBanner;
    private ShimmerFrameLayout mFl_BannerShimmer;
    private Prefmanager prefmanager;


    /**
     * Shows the dialog only when the stored version is strictly greater than the installed one:
     * stored 12 and installed 10 shows it, while stored 10 or 8 does nothing.
     */
    private void checkForAppUpdate() {
        getCurrentVersion();
        Prefmanager updatePref = new Prefmanager(this);
        int ver = updatePref.getIntPreference("appVersion");
        Global.printLog("checkForAppUpdate: ", ver + "=" + currentVersion);
        if (ver != currentVersion) {
            if (ver > currentVersion) {
                if (!isFinishing())
                    showUpdateDialog();
            }
        }
    }

    /**
     * Stores the installed version code in currentVersion for checkForAppUpdate to compare.
     */
    private void getCurrentVersion() {

        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentVersion = pInfo.versionCode;
    }

    public static MainActivity getInstance() {
        return mInstance;
    }

    /**
     * If the user has not rated yet, Back on the first tab shows the rating dialog instead of the
     * exit sheet. AppOpenManager.isFromApp is set first, as it is before the other dialogs and
     * external screens opened here.
     */
    private void goToExit() {
        if (!Global.getBoolean(this, CC.IS_RATED, false)) {
            AppOpenManager.isFromApp = true;
            RatingDialog.newInstance(0).show(getSupportFragmentManager(), "");
        } else {
            Log.e("TAG", "loadSplashAd: 1");
            ExitBottomSheet bottomSheet = new ExitBottomSheet();
            bottomSheet.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Creates the four pages, keeping a reference to the recent one as the selection listener, and
     * hands them to the tab layout with the pager. Each call appends four more fragments to the
     * list.
     */
    private void intializeViews() {
        try {

            tabLayout = (SpaceTabLayout) findViewById(R.id.spaceTabLayout);
            recentFragment = new Fragment_Recent(this);
            fragments.add(recentFragment);
            fragments.add(new Fragment_Images());
            fragments.add(new Fragment_Video());
            fragments.add(new Fragment_Settings());

            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
            // recreate fragments.
            mViewPager.setOffscreenPageLimit(4);
            tabLayout.initialize(mViewPager, getSupportFragmentManager(),
                    fragments);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches give the content area zero height and weight 1. When online, the banner load
     * waits for the first layout pass so the container has a measured width; when offline, the
     * shimmer and banner container are hidden.
     */
    private void loadBannerAd() {
        try {
            if (Global.isNetworkAvailable(this)) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1.0f);
                mRelMain.setLayoutParams(params);

                mFlBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // have the differently named method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself so later layout passes do not trigger it
                            // again.
                            mFlBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mFlBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        if (!bannerAdShown) {
                            bannerAdShown = true;
                            AdaptiveBannerHelper.showBannerAd(MainActivity.this, mFlBanner, mFl_BannerShimmer);
                        }
                    }
                });

            } else {

                if (mFl_BannerShimmer != null) {
                    mFl_BannerShimmer.stopShimmer();
                    mFl_BannerShimmer.setVisibility(View.GONE);
                }

                mFlBanner.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1.0f);
                mRelMain.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.new_verion_avialble)).setMessage(getResources().getString(R.string.update_new_version))
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppOpenManager.isFromApp = true;
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.nothanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Called when the recent fragment leaves selection mode, bringing the tab bar back.
     */
    @Override
    public void OnClearSelection() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the recent fragment enters selection mode; the tab bar is hidden while items are
     * selected.
     */
    @Override
    public void OnSelection() {
        tabLayout.setVisibility(View.GONE);
        Global.printLog("tag:called", "fjkkd");
    }


    /**
     * Passes the delete-permission result to the fragment at the current pager position. Any
     * exception, such as the pager or list not being ready, is caught and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            try {
                fragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back is handled only when the recent fragment exists and backpresscall() returns true.
        // From tab 0 it opens the exit flow, and from any other tab it returns to tab 0. Before
        // the tabs exist (storage not granted), Back leaves as usual.
        if ((Fragment_Recent.getInstance() != null) && (Fragment_Recent.getInstance().backpresscall())) {
            // If the recent fragment exists but backpresscall() returns false, nothing further
            // happens here.
            if (tabLayout != null) {
                if (tabLayout.getCurrentPosition() == 0) {
                    goToExit();
                } else {
                    mViewPager.setCurrentItem(0);
                }
            }
        } else if (Fragment_Recent.getInstance() == null) super.onBackPressed();

    }

    @Override
    public void onClick(View v) {

    }
    /**
     * The order is: layout, view lookups, banner, instance, update check, then tabs or the
     * permission request. The update check has its own try so that a failure there still lets the
     * tabs be built; the outer catch discards any other error silently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        prefmanager = new Prefmanager(this);
        try {
            setContentView(R.layout.activity_main);
            mRelMain = findViewById(R.id.mRelMain);
            mFlBanner = findViewById(R.id.mFlBanner);
            mFl_BannerShimmer = findViewById(R.id.mFl_BannerShimmer);
            loadBannerAd();
            mInstance = this;

            try {
                System.gc();
            } catch (Exception e) {
            }

            try {

                checkForAppUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (Utils.hasStoragePermission(this)) {
                try {
                    intializeViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Request code 999 is the one onRequestPermissionsResult checks.
                Utils.requestStoragePermission(this, 999);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the application's network receiver; if none was ever created, the call has no
     * effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (MyApplication.getInstance() != null) {
                MyApplication.getInstance().unregisterNetworkChanges();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the actual permission state instead of reading grantResults. When access is denied,
     * a snackbar offers this app's settings page, and onRestart builds the tabs if access is
     * granted there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 999) {
            boolean permission = Utils.hasStoragePermission(this);
            try {

                if (permission) {
                    intializeViews();
                } else {
                    Snackbar.make(mRelMain, getResources().getString(R.string.gallery_per), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Intent intent = new Intent();
                                // Same action as Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the
                                // package URI selects this app's page.
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                AppOpenManager.isFromApp = true;
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After a link-ad click, only the first fragment found with its flag set, checked in the order
     * recent, images, video, continues to its next screen and has that flag cleared. Any other set
     * flags stay set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Storage granted meanwhile from the settings page: build the tabs now.
        if (fragments.isEmpty() && Utils.hasStoragePermission(this)) intializeViews();
        if (AdConstants.isFromLinkAdClick) {
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            Log.e("MAIN_ACTIVITY", "onRestart: " + Fragment_Images.isFromIMGFragmentAdClick);
            Log.e("MAIN_ACTIVITY", "onRestart: " + Fragment_Video.isFromVIDFragmentAdClick);
            Log.e("MAIN_ACTIVITY", "onRestart: " + Fragment_Recent.isFromRECENTFragmentAdClick);

            if ((Fragment_Recent.getInstance() != null) && (Fragment_Recent.isFromRECENTFragmentAdClick)) {
                Fragment_Recent.getInstance().goToNextActivity();
                Fragment_Recent.isFromRECENTFragmentAdClick = false;
            } else if ((Fragment_Images.getInstance() != null) && (Fragment_Images.isFromIMGFragmentAdClick)) {
                Fragment_Images.getInstance().NextActivity();
                Fragment_Images.isFromIMGFragmentAdClick = false;
            } else if ((Fragment_Video.getInstance() != null) && (Fragment_Video.isFromVIDFragmentAdClick)) {
                Fragment_Video.getInstance().goToNextActivity();
                Fragment_Video.isFromVIDFragmentAdClick = false;
            }
        }
    }

    /**
     * On the first resume of each process, increments the stored "vaultratingcounter" and shows
     * the rating dialog exactly when it reaches 3. For example, a stored 2 becomes 3 and the
     * dialog appears; later values such as 4 never show it again.
     */
    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        if (isDialogShow) {isDialogShow = false;
            int temprateCounter = prefmanager.getIntPreference("vaultratingcounter");
            prefmanager.setIntPreference("vaultratingcounter", ++temprateCounter);
            if (temprateCounter == 3) {
                AppOpenManager.isFromApp = true;
                RatingDialog.newInstance(2).show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Reloads the remote config; on success the application creates its AppOpenManager if it has
     * none, and failure is ignored.
     */
    public void retryForGetData() {
        RemoteHelper.loadConfig(this, new RemoteHelper.configListner() {
            @Override
            public void onLoad() {
                if (MyApplication.getInstance() != null) {
                    MyApplication.getInstance().setAppOpenManager();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

}
