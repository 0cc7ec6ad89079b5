/*
 * Shows the images of one folder in a three-column grid backed by the static lists mdataList
 * (paths) and mIdList (media-store ids), which share indexes with each other and with the
 * adapter's selection positions. Tapping a cell opens the viewer through an interstitial-ad
 * helper; a long press or the select button enters selection mode, from which items can be shared,
 * deleted, copied or moved. Copy and move pick a target through GalleryImageFolderDialog and the
 * static lists in Fragment_Images, and scopymoveFLAG (1 move, 2 copy, 0 idle) decides what
 * PasteAsyncTask and refreshDataAfterMove do. When Utils.isLatestVersion() is true, deletes and
 * moves first ask the user through a MediaStore request whose answer arrives in onActivityResult.
 * Other screens hand deletions and additions back through static lists that onResume applies.
 */
package com.galnovex.galleryapp.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.adshelper.AdConstants;
import com.android.adshelper.ads.banner.AdaptiveBannerHelper;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Dailog.GalleryImageFolderDialog;
import com.galnovex.galleryapp.Fragment.Fragment_Images;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the header and bottom-bar buttons registered in onCreate;
 * onClick dispatches on the clicked view's id.
 */
public class GalleryGridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for startIntentSenderForResult; onActivityResult uses them to tell a delete
     * confirmation from a move write confirmation, and ignores any other code.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    public static final int REQUEST_MOVE_PER_MODIFY = 222;
    /**
     * Static so other screens and the viewer can read and change the grid's data without an
     * instance. The adapter reads mdataList directly for its count and thumbnails, so index i of
     * mdataList and of mIdList must describe the same image.
     */
    public static ArrayList<String> mdataList = new ArrayList<>();
    public static ArrayList<Long> mIdList = new ArrayList<>();
    /**
     * Paths and ids queued by other screens for removal; onResume with the back flag set passes
     * them to mdeleteGridData, which removes them from the grid lists and then empties both
     * queues.
     */
    public static ArrayList<String> sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
    public static ArrayList<Long> sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<>();
    /**
     * Paths, and their ids once indexed, queued to be appended to the grid on the next onResume
     * with GalleryGridActivity_BackFlag set.
     */
    public static ArrayList<String> sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
    public static ArrayList<Long> sGalleryGridActivity_rename_ids_Arraylist = new ArrayList<>();
    /**
     * Set to the current instance in onCreate and returned by getInstance; a later onCreate
     * replaces it.
     */
    public static GalleryGridActivity activity;
    /**
     * When true at onResume, the pending delete and rename queues are applied to the grid and the
     * flag goes back to false; while false, the queues wait untouched.
     */
    public static Boolean GalleryGridActivity_BackFlag = false;

    GridView gridView;
    TextView directoryText;
    TextView selectText;
    TextView countText;
    ImageView cutButton;
    ImageView shareButton;
    ImageView cancelButton;
    ImageView copyButton;
    ImageView deleteButton;
    CustorAdapter adapter;
    LinearLayout bottomLayout;
    /**
     * Read by the adapter on every bind and click to decide whether cells show checkboxes and
     * toggle selection, or open the viewer.
     */
    Boolean selectionMode = false;
    /**
     * Position of the last tapped cell, stored before the ad helper runs so goToNextActivity can
     * pass it to the viewer from the ad callback or from onRestart.
     */
    int currentPosition;
    /**
     * Placeholder request Glide draws in each cell while the real image loads; built once in
     * onCreate with no disk caching, original size and no transformation.
     */
    RequestBuilder<Drawable> thumbRequest;
    RequestOptions glideOptions;
    LinearLayout mainLayout;
    LinearLayout gridLayout;
    FrameLayout container;
    ImageView backButton;
    /**
     * Folder label from the "directoryname" extra, shown in the header and passed to
     * GalleryImageFolderDialog for copy and move.
     */
    String directoryName;

    private FrameLayout mFlBanner;
    private ShimmerFrameLayout mFl_BannerShimmer;

    public static GalleryGridActivity getInstance() {
        return activity;
    }

    /**
     * With a network, the banner is requested only at the first global layout, once mFlBanner has
     * been measured; the listener removes itself first so it runs once, and bannerLoaded blocks a
     * second request. Without a network, both the shimmer placeholder and the banner frame are
     * hidden.
     */
    private void loadBannerAd() {
        if (Global.isNetworkAvailable(getApplicationContext())) {
            mFlBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The pre-JELLY_BEAN branch calls the older, deprecated name of the same
                    // removal method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mFlBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mFlBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (!bannerLoaded) {
                        bannerLoaded = true;
                        AdaptiveBannerHelper.showBannerAd(GalleryGridActivity.this, mFlBanner, mFl_BannerShimmer);
                    }
                }
            });
        } else {
            if (mFl_BannerShimmer != null) {
                mFl_BannerShimmer.stopShimmer();
                mFl_BannerShimmer.setVisibility(View.GONE);
            }
            mFlBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Set the first time the banner helper is called, so repeated layout callbacks never request a
     * second banner.
     */
    boolean bannerLoaded = false;
    /**
     * The helper decides when to call onGoToNext, and only then is the viewer opened, so a cell
     * tap never starts the viewer directly.
     */
    private void loadIntertitialAds() {

        new MainMiddleHelper(GalleryGridActivity.this, new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {
                goToNextActivity();
            }
        },false);

    }

    /**
     * Builds a system consent request for the given content URIs: a delete request for
     * REQUEST_DEL_PERM_MODIFY and a write request for any other code. The user's answer returns to
     * onActivityResult with the same requestCode. If launching throws, the exception is printed
     * and no result arrives, so a stored delete listener is never called.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> ids, int requestCode) {
        ContentResolver resolver = context.getContentResolver();
        PendingIntent pi = null;
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            pi = MediaStore.createDeleteRequest(resolver, ids);
        } else {
            pi = MediaStore.createWriteRequest(resolver, ids);
        }
        try {
            startIntentSenderForResult(pi.getIntentSender(), requestCode, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target folder of a move, set by PasteAsyncTask before the permission request so that
     * moveFiles can still use it after onActivityResult returns.
     */
    String destinationPath = null;
    /**
     * Old and new paths of each file moved or copied by this instance; they are not cleared here,
     * and PasteAsyncTask checks their sizes to decide whether to update the grid lists and run the
     * media scans.
     */
    ArrayList<String> sourcePaths = new ArrayList<>();
    ArrayList<String> destinationPaths = new ArrayList<>();

    /**
     * Kept between deleteThisAlbums and onActivityResult because the confirmation answer comes
     * back later; each call overwrites it.
     */
    FileDeleteListner deleteListener = null;

    /**
     * Turns each selected id into an external-images content URI with the id appended (id 42
     * becomes that URI ending in /42) and asks for their deletion. The listener is stored even
     * when nothing is selected. The files are not removed here: the system removes them if the
     * user accepts, and onActivityResult reports the outcome.
     */
    public void deleteThisAlbums(FileDeleteListner deleteFileListener) {

        ArrayList<Long> ids = adapter.getSelectedIds();
        deleteListener = deleteFileListener;
        if (ids != null) {
            if (ids.size() > 0) {
                List<Uri> uris = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    long id = ids.get(i);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    uris.add(uri);
                }
                // When Utils.isLatestVersion() is false no request is made here; the delete button
                // runs deleteAsyncTask on that path instead.
                if (Utils.isLatestVersion()) {
                    requestWritePermission(this, uris, REQUEST_DEL_PERM_MODIFY);
                }
            }
        }
    }

    /**
     * Copies both grid lists into the viewer's static lists, replacing their contents, so the
     * viewer indexes the same images and "currentposition" points at the tapped one. Called from
     * the ad helper callback and from onRestart.
     */
    public void goToNextActivity() {
        Global.printLog("GalleryGrid", "goToNextActivity: " + mdataList.size());
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryImageViewerActivity.class);
            intent.putExtra("mediatype", 1);
            intent.putExtra("currentposition", currentPosition);
            GalleryImageViewerActivity.mdataList.clear();
            GalleryImageViewerActivity.mdataList.addAll(GalleryGridActivity.mdataList);
            GalleryImageViewerActivity.mIdList.clear();
            GalleryImageViewerActivity.mIdList.addAll(GalleryGridActivity.mIdList);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true shows the selection header, count, cancel button and bottom actions and redraws
     * the cells with checkboxes; it does not set selectionMode, so callers set that first. Passing
     * false resets selectionMode, restores the normal header and clears the selection, which also
     * resets the count label and redraws.
     */
    public void madepterSelection(Boolean selectMode) {

        try {
            try {
                if (selectMode) {
                    // Entering selection mode drops any pending copy or move.
                    Fragment_Images.scopymoveFLAG = 0;
                    directoryText.setVisibility(View.GONE);
                    selectText.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    adapter.setNotifyOnChange(true);
                    adapter.notifyDataSetChanged();
                } else {
                    selectionMode = false;
                    directoryText.setVisibility(View.VISIBLE);
                    selectText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    // clearSelection replaces the selection map, so every later getSelectedPaths
                    // call returns an empty list until new taps.
                    adapter.clearSelection();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.activity_gallerygrid);

        // Published before any view setup so getInstance works for screens opened from here.
        activity = this;

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int mediatype = getIntent().getIntExtra("mediatype", 0);
            mainLayout = (LinearLayout) findViewById(R.id.mLLMain);
            gridLayout = (LinearLayout) findViewById(R.id.mLLGrid);
            gridView = (GridView) findViewById(R.id.gridview);
            directoryText = (TextView) findViewById(R.id.tv_directory);
            selectText = (TextView) findViewById(R.id.tv_select);
            cancelButton = (ImageView) findViewById(R.id.tv_cancel);
            countText = (TextView) findViewById(R.id.tv_count);
            bottomLayout = (LinearLayout) findViewById(R.id.lv_bottom);
            shareButton = (ImageView) findViewById(R.id.iv_share);
            deleteButton = (ImageView) findViewById(R.id.iv_delete);
            cutButton = (ImageView) findViewById(R.id.tv_cut);
            copyButton = (ImageView) findViewById(R.id.tv_copy);
            container = (FrameLayout) findViewById(R.id.mFrmContainer);
            backButton = (ImageView) findViewById(R.id.mIv_Back);

            mFlBanner = findViewById(R.id.mFlBanner);
            mFl_BannerShimmer = findViewById(R.id.mFl_BannerShimmer);

            loadBannerAd();

            selectText.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cutButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
            thumbRequest = Glide.with(this).load(R.drawable.thumb).apply(glideOptions);
            directoryName = getIntent().getStringExtra("directoryname");
            directoryText.setText(getIntent().getStringExtra("directoryname"));
            // Three columns are fixed; each cell's size comes from the item layout.
            gridView.setNumColumns(3);
            adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a network, the grid area height is set to 99% of the screen width; a
        // 1080-pixel-wide display gives (int) 1069.2 = 1069 pixels. Without a network, a one-shot
        // layout listener waits until mLLMain is measured and gives the grid area the main
        // layout's full measured height.
        if (Global.isNetworkAvailable(GalleryGridActivity.this)) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = (int) (size.x * 0.99);

            int rHeight = width;
            Global.printLog("rHeight", " :: " + rHeight);


            ViewGroup.LayoutParams layoutParams = gridLayout.getLayoutParams();
            layoutParams.height = rHeight;
            gridLayout.setLayoutParams(layoutParams);
        } else {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    int width = mainLayout.getMeasuredWidth();
                    int height = mainLayout.getMeasuredHeight();
                    Global.printLog("mLLMain width ", " :: " + width + " ::height :: " + height);


                    ViewGroup.LayoutParams layoutParams = gridLayout.getLayoutParams();
                    layoutParams.height = height;
                    gridLayout.setLayoutParams(layoutParams);

                }
            });
        }
    }

    /**
     * Moves each path in Fragment_Images.scopyfilelist into destinationPath, skipping files that
     * no longer exist, and skipping all of them if the folder is missing; a failure on one file is
     * swallowed so the rest still move. Each success records its old and new path. Only when
     * Utils.isLatestVersion() is true does it also update the grid lists and call
     * refreshDataAfterMove; otherwise PasteAsyncTask does that. destinationPath must be set before
     * the call.
     */
    public void moveFiles() {
        File destinationFolder = new File(destinationPath);
        File currentFile;
        for (int i = 0; i < Fragment_Images.scopyfilelist.size(); i++) {
            try {
                currentFile = new File(Fragment_Images.scopyfilelist.get(i));
                if (currentFile.exists()) {
                    if (destinationFolder.exists()) {
                        try {
                            Utils.copyOrMoveFile(GalleryGridActivity.this, currentFile, destinationFolder, false, true);
                            // The recorded destination is the folder joined with the source name;
                            // moving /a/b/x.jpg into /c records /c/x.jpg.
                            File file = new File(destinationFolder, currentFile.getName());
                            destinationPaths.add(file.getAbsolutePath());
                            sourcePaths.add(currentFile.getAbsolutePath());
                        } catch (Exception e) {


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        if (Utils.isLatestVersion()) {
            // The entries of the shared copy lists are appended to the grid lists only when at
            // least one file moved.
            if (destinationPaths.size() != 0) {
                try {
                    mdataList.addAll(Fragment_Images.scopyfilelist);
                    mIdList.addAll(Fragment_Images.scopyidslist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // refreshDataAfterMove clears the copy lists, posts a success toast, finishes the
            // activity and resets the flag.
            refreshDataAfterMove();

        }
    }

    /**
     * Routes the answer to requestWritePermission. For a delete, RESULT_OK shows a toast and calls
     * the stored listener's onDeleteSuccess, and any other result shows a failure toast and calls
     * onDeleteFail; with no stored listener nothing is shown. For a move, RESULT_OK performs the
     * move now that write access is granted, and any other result only shows a toast while the
     * copy lists and flag stay set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            FileDeleteListner listner = deleteListener;
            if (resultCode == RESULT_OK) {
                if (listner != null) {
                    Toast.makeText(GalleryGridActivity.this, getResources().getString(R.string.delete_refresh),
                            Toast.LENGTH_SHORT).show();
                    listner.onDeleteSuccess();
                }
            } else {
                if (listner != null) {
                    Toast.makeText(GalleryGridActivity.this, getResources().getString(R.string.delete_failed),
                            Toast.LENGTH_SHORT).show();
                    listner.onDeleteFail();
                }
            }
        } else if (requestCode == REQUEST_MOVE_PER_MODIFY) {
            if (resultCode == RESULT_OK) {
                // Permission granted
                moveFiles();
            } else {
                Toast.makeText(GalleryGridActivity.this, getResources().getString(R.string.faile_modify),
                        Toast.LENGTH_SHORT).show();
                // Permission denied
            }
        }
    }

    /**
     * Dispatches on the view id after dropping clicks that Global.isFastClick() reports as too
     * quick. Every branch runs inside one catch that prints and swallows exceptions, so
     * mdataList.get(0) on an empty grid ends the click with no effect. The default case throws for
     * an unregistered id, which the same catch swallows.
     */
    @Override
    public void onClick(View v) {
        if (Global.isFastClick()) {
            return;
        }
        try {
            switch (v.getId()) {

                case R.id.mIv_Back:
                    onBackPressed();
                    break;

                case R.id.tv_select:
                    // Clearing the shared copy list here means a selection never starts with paths
                    // left over from an earlier copy or move.
                    selectionMode = true;
                    Fragment_Images.scopyfilelist.clear();
                    madepterSelection(selectionMode);
                    break;
                case R.id.tv_cancel:
                    selectionMode = false;
                    // Cancel also resets the operation flag so that no paste stays pending.
                    Fragment_Images.scopymoveFLAG = 0;
                    Fragment_Images.scopyfilelist.clear();
                    madepterSelection(selectionMode);
                    break;

                case R.id.tv_copy: {
                    Toast t;
                    // Copy, move and delete are allowed only when the first grid path starts with
                    // the fixed storage prefix, so the whole folder is judged by its first item;
                    // "/storage/emulated/0/DCIM/a.jpg" passes this check.
                    if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                        // Flag 2 marks a copy. The shared lists are cleared and then replaced with
                        // new lists built from the current selection, both in grid order, so paths
                        // and ids stay paired; the dialog is opened in mode 0.
                        Fragment_Images.scopymoveFLAG = 2;
                        Fragment_Images.scopyfilelist.clear();
                        Fragment_Images.scopyidslist.clear();
                        Fragment_Images.scopyfilelist = adapter.getSelectedPaths();
                        Fragment_Images.scopyidslist = adapter.getSelectedIds();
                        if (Fragment_Images.scopyfilelist.size() != 0) {
                            GalleryImageFolderDialog.newInstance(mdataList, mIdList,
                                    0, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                        } else {
                            // With nothing selected the flag goes back to 0, so no copy is left
                            // pending.
                            Fragment_Images.scopymoveFLAG = 0;
                            t = Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.plz_select_img),
                                    Toast.LENGTH_SHORT);
                            t.show();
                        }
                    } else {

                        t = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.copy_Select_file),
                                Toast.LENGTH_SHORT);
                        t.show();
                    }
                }
                break;

                case R.id.tv_cut: {
                    Toast t;
                    if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                        // Flag 1 marks a move; the dialog gets mode 1, and the empty-selection
                        // handling matches the copy branch.
                        Fragment_Images.scopymoveFLAG = 1;
                        Fragment_Images.scopyfilelist.clear();
                        Fragment_Images.scopyidslist.clear();
                        Fragment_Images.scopyfilelist = adapter.getSelectedPaths();
                        Fragment_Images.scopyidslist = adapter.getSelectedIds();
                        if (Fragment_Images.scopyfilelist.size() != 0) {
                            GalleryImageFolderDialog.newInstance(mdataList, mIdList,
                                    1, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                        } else {
                            Fragment_Images.scopymoveFLAG = 0;
                            t = Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.plz_select_img),
                                    Toast.LENGTH_SHORT);
                            t.show();
                        }
                    } else {

                        t = Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.move_internal_file),
                                Toast.LENGTH_SHORT);
                        t.show();
                    }
                }
                break;

                case R.id.iv_share:

                    if (adapter.getSelectedPaths().size() == 0) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.plz_select_img),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.here_some_file));
                            intent.setType("image/*");
                            ArrayList<Uri> files = new ArrayList<>();
                            for (int i = 0; i < adapter.getSelectedPaths().size(); i++) {
                                Uri uri = null;
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(adapter.getSelectedPaths().get(i)));
                                    } else {
                                        uri = Uri.fromFile(new File(adapter.getSelectedPaths().get(i)));
                                    }
                                    files.add(uri);
                                } catch (Exception e) {

                                }
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            // Selection mode is left only after the URI list is built, because
                            // leaving it clears the selection those paths were read from.
                            madepterSelection(false);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Shows the Delete confirmation dialog for the current selection. On confirm, when
                // Utils.isLatestVersion() is true the system deletion request is raised and the
                // grid changes only in onDeleteSuccess, after the user accepts; otherwise
                // deleteAsyncTask deletes the files directly. The dialog is dismissed as soon as
                // the request or task starts, not when it ends.
                case R.id.iv_delete:
                    Toast t;
                    if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                        try {
                            if (adapter.getSelectedPaths().size() == 0) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_img),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    Delete.OnDeleteListener onDeleteListener = new Delete.OnDeleteListener() {
                                        @Override
                                        public void Cancel_Btn(View view, Dialog dialog) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void Delete_Btn(View view, Dialog dialog) {
                                            try {
                                                if (Utils.isLatestVersion()) {
                                                    deleteThisAlbums(new FileDeleteListner() {
                                                        @Override
                                                        public void onDeleteSuccess() {
                                                            try {
                                                                // The selection is still intact here because
                                                                // madepterSelection(false) runs last; removeAll
                                                                // drops every matching entry, including duplicates,
                                                                // and the new adapter starts with an empty selection
                                                                // map.
                                                                mdataList.removeAll(adapter.getSelectedPaths());
                                                                mIdList.removeAll(adapter.getSelectedIds());
                                                                adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
                                                                gridView.setAdapter(adapter);
                                                                madepterSelection(false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onDeleteFail() {

                                                        }
                                                    });
                                                } else {
                                                    deleteAsyncTask dat = new deleteAsyncTask();
                                                    dat.execute();
                                                }
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    Delete deleteData = new Delete(onDeleteListener);
                                    deleteData.show(getSupportFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    } else {
                        t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_internal),
                                Toast.LENGTH_SHORT);
                        t.show();
                        break;
                    }
                default:
                    throw new IllegalStateException("Unexpected value: " + v.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the paths and ids other screens queued for deletion, then rebuilds the adapter,
     * which also drops any selection. Each queue is cleared and then replaced with a new empty
     * list, so anything still holding the old list object sees it empty.
     */
    public void mdeleteGridData() {
        try {
            mdataList.removeAll(sGalleryGridActivity_delete_Arraylist);
            mIdList.removeAll(sGalleryGridActivity_delete_ids_Arraylist);
            adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
            gridView.setAdapter(adapter);
            sGalleryGridActivity_delete_Arraylist.clear();
            sGalleryGridActivity_delete_Arraylist = new ArrayList<String>();

            sGalleryGridActivity_delete_ids_Arraylist.clear();
            sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<Long>();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Paste Async Task to perform paste operation
    @SuppressLint("StaticFieldLeak")
    class PasteAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Spinner shown for the whole task; it is created only when the flag is 1 or 2.
         */
        ProgressDialog progressDialog;
        GalleryGridActivity activity;

        /**
         * Shows a non-cancelable spinner with the move title for flag 1 or the paste title for
         * flag 2; for any other flag no dialog is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Fragment_Images.scopymoveFLAG == 1) {
                progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.cut_img) + " ",
                        activity.getResources().getString(R.string.move_file), true,
                        false);
            } else if (Fragment_Images.scopymoveFLAG == 2) {
                progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.paste_img) + " ",
                        activity.getResources().getString(R.string.paste_files), true,
                        false);
            }
        }

        /**
         * Runs on a background thread. The destination comes from Utils.getDestinationPath applied
         * to the parent folder of the first grid item. For a move with Utils.isLatestVersion()
         * true it only raises the write request, and moveFiles runs later from onActivityResult;
         * otherwise the move runs here. For a copy, each existing file is copied. Afterwards,
         * recorded destinations extend the grid lists and, when not the latest version, are
         * scanned into the media store, while recorded sources are scanned and their rows deleted.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                File currentFile;
                // The parent folder of the first grid item is taken as the source folder;
                // "/x/Camera/a.jpg" gives "/x/Camera".
                File parentF = new File(mdataList.get(0)).getParentFile();
                if (Fragment_Images.scopymoveFLAG == 1)//MOVE FILE
                {
                    try {
                        activity.destinationPath = Utils.getDestinationPath(parentF.getAbsolutePath());
                        if (Utils.isLatestVersion()) {
                            // With no ids nothing is requested, so the move never starts.
                            if (Fragment_Images.scopyidslist != null && !Fragment_Images.scopyidslist.isEmpty()) {

                                List<Uri> uris = new ArrayList<>();

                                for (int i = 0; i < Fragment_Images.scopyidslist.size(); i++) {
                                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Fragment_Images.scopyidslist.get(i));
                                    uris.add(uri);
                                }
                                activity.requestWritePermission(activity, uris, REQUEST_MOVE_PER_MODIFY);
                            }
                        } else {
                            activity.moveFiles();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Fragment_Images.scopymoveFLAG == 2)//COPY FILES
                {
                    try {
                        for (int i = 0; i < Fragment_Images.scopyfilelist.size(); i++) {
                            try {
                                currentFile = new File(Fragment_Images.scopyfilelist.get(i));
                                if (currentFile.exists()) {
                                    if (parentF.exists()) {
                                        try {
                                            // The destination is derived again for each file, from
                                            // the same parent folder.
                                            String destinationPath1 = Utils.getDestinationPath(parentF.getAbsolutePath());
                                            File destinationFolder = new File(destinationPath1);
                                            Utils.copyOrMoveFile(activity, currentFile, destinationFolder, true, true);

                                            // The target file is the destination folder and the
                                            // source name joined by a slash; folder /p/Copy and
                                            // file a.jpg give /p/Copy/a.jpg. useFileChannel then
                                            // writes the source bytes there, replacing any earlier
                                            // content.
                                            File destinationfilePath = new File(destinationPath1 + "/" + currentFile.getName());
                                            useFileChannel(currentFile, destinationfilePath);
                                            activity.destinationPaths.add(destinationfilePath.getAbsolutePath());
                                        } catch (Exception e) {


                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A non-empty destination list is the signal that something was written, so only
                // then are the grid lists extended and the new files scanned.
                if (activity.destinationPaths.size() != 0) {
                    try {
                        mdataList.addAll(Fragment_Images.scopyfilelist);
                        mIdList.addAll(Fragment_Images.scopyidslist);
                        if (!Utils.isLatestVersion()) {
                            String[] allPaths = activity.destinationPaths.toArray(new String[activity.destinationPaths.size()]);
                            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                                    allPaths,
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {

                                        }
                                    }
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each source path is scanned, and the completion callback deletes the media store
                // row it returns, with any failure ignored.
                if (activity.sourcePaths.size() != 0) {
                    try {
                        if (!Utils.isLatestVersion()) {
                            String[] allPaths = activity.sourcePaths.toArray(new String[activity.sourcePaths.size()]);
                            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                                    allPaths,
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            try {
                                                activity.getContentResolver().delete(uri, null, null);
                                            } catch (Exception e) {

                                            }
                                        }

                                    }
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread: shows the back button again and dismisses the spinner. For a move
         * with Utils.isLatestVersion() true it returns early, because moveFiles refreshes after
         * the permission answer; otherwise refreshDataAfterMove closes the screen for flags 1 and
         * 2.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                activity.backButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                if (Fragment_Images.scopymoveFLAG == 1) {
                    if (Utils.isLatestVersion()) {
                        return;
                    }
                    activity.refreshDataAfterMove();
                } else if (Fragment_Images.scopymoveFLAG == 2) {
                    activity.refreshDataAfterMove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies through a 64 KB direct buffer: each read fills it, flip limits it to the bytes
         * read for the write, and clear readies it for the next read, until read returns -1 at end
         * of file. A 150 KB file takes reads of 64, 64 and 22 KB. The elapsed time is printed to
         * standard output.
         */
        private void useFileChannel(File source, File dest)
                throws IOException {
            long start = System.currentTimeMillis();

            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(dest);

            FileChannel sourceChannel = fis.getChannel();
            FileChannel destinationChannel = fos.getChannel();

            ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
            while (sourceChannel.read(buffer) != -1) {
                buffer.flip();
                destinationChannel.write(buffer);
                buffer.clear();
            }

            destinationChannel.close();
            sourceChannel.close();

            long end = System.currentTimeMillis();
            System.out.println("Time taken: " + (end - start) + " ms");
        }
    }

    /**
     * Clears the shared copy lists, then for flag 1 or 2 posts a matching success toast and
     * finish() to the UI thread; for any other flag it only resets the grid. The flag is read
     * before it is reset to 0 below, so the toast matches the operation that just ended. The
     * adapter is rebuilt and selection mode left in every case.
     */
    public void refreshDataAfterMove() {
        Fragment_Images.scopyfilelist.clear();
        Fragment_Images.scopyidslist.clear();
        if (Fragment_Images.scopymoveFLAG == 1) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.move_sucess),
                                Toast.LENGTH_SHORT).show();
                        GalleryGridActivity.this.finish();


                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Fragment_Images.scopymoveFLAG == 2) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.paste_sucess),
                                Toast.LENGTH_SHORT).show();
                        GalleryGridActivity.this.finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Fragment_Images.scopymoveFLAG = 0;
        // A new adapter starts with an empty selection map, so stale positions cannot point at
        // shifted entries.
        adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
        gridView.setAdapter(adapter);
        adapter.setNotifyOnChange(true);
        madepterSelection(false);
    }

    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Only files whose delete call returned true are collected here, and only they are scanned
         * afterwards.
         */
        ProgressDialog progressDialog;
        ArrayList<String> deletedPaths = new ArrayList<>();

        /**
         * Non-cancelable spinner shown until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(GalleryGridActivity.this, GalleryGridActivity.this.getResources().getString(R.string.delete),
                    GalleryGridActivity.this.getResources().getString(R.string.delete_your_file),
                    true, false);
        }

        /**
         * Deletes each selected file whose path starts with the storage prefix; others, and files
         * whose delete call fails, are skipped. The deleted paths are then scanned, and each scan
         * callback deletes the media store row it returns, so the gallery index drops them too. An
         * exception inside the loop stops the remaining deletions, but the scan still runs for
         * files already deleted.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                File delfile;
                ArrayList<String> allFiles = adapter.getSelectedPaths();
                for (int i = 0; i < allFiles.size(); i++) {
                    delfile = new File(allFiles.get(i));
                    if (allFiles.get(i).startsWith("/storage/emulated/0/")) {
                        if (delfile.delete()) {
                            deletedPaths.add(delfile.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {

            }
            try {
                String[] allPaths = deletedPaths.toArray(new String[deletedPaths.size()]);
                MediaScannerConnection.scanFile(getApplicationContext(),
                        allPaths,
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {

                                }
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the deletions. The selection is still set, so the selected
         * paths and ids can be removed from the grid lists before a new adapter is built and
         * selection mode is left.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                mdataList.removeAll(adapter.getSelectedPaths());
                mIdList.removeAll(adapter.getSelectedIds());
                adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
                gridView.setAdapter(adapter);
                madepterSelection(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the shared path list so the next grid built from it starts without this folder's
     * items.
     */
    @Override
    protected void onDestroy() {

        Global.printLog("GGA== ", "onDestroy==");

        mdataList.clear();
        super.onDestroy();
    }

    /**
     * When coming back from an ad link click, AdConstants.isFromLinkAdClick is reset,
     * AppOpenManager.isFromApp is set, and the viewer opens at the last tapped position.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AdConstants.isFromLinkAdClick) {
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            goToNextActivity();
        }
    }

    /**
     * Applies changes made on other screens only while GalleryGridActivity_BackFlag is set: queued
     * deletions first through mdeleteGridData, then queued rename entries appended to the end of
     * both grid lists with a new adapter. Both queues are emptied and the flag reset, so each
     * change is applied once; 10 items with two queued deletions and one queued addition end as 9.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (GalleryGridActivity_BackFlag) {
                if (mdataList != null) {
                    try {
                        if (mdataList != null && sGalleryGridActivity_delete_Arraylist != null && sGalleryGridActivity_delete_Arraylist.size() != 0) {
                            mdeleteGridData();
                        }
                        if (sGalleryGridActivity_rename_Arraylist != null && sGalleryGridActivity_rename_Arraylist.size() != 0) {
                            try {
                                // Added entries go at the end, so they show after existing items
                                // whatever their names.
                                mdataList.addAll(sGalleryGridActivity_rename_Arraylist);
                                mIdList.addAll(sGalleryGridActivity_rename_ids_Arraylist);
                                sGalleryGridActivity_rename_ids_Arraylist.clear();
                                adapter = new CustorAdapter(GalleryGridActivity.this, R.layout.list_item_photo);
                                gridView.setAdapter(adapter);
                                sGalleryGridActivity_rename_Arraylist.clear();
                                sGalleryGridActivity_rename_Arraylist = new ArrayList<String>();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GalleryGridActivity_BackFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Custom Adapter used to display images in gridview
    class CustorAdapter extends ArrayAdapter<String> {

        /**
         * Maps a grid position to true when that cell is selected. Positions index mdataList and
         * mIdList directly, so the map is valid only while those lists keep their order and size;
         * rebuilding the adapter resets it.
         */
        private LayoutInflater mInflater;
        SparseBooleanArray selectedItems = new SparseBooleanArray();

        /**
         * The ArrayAdapter's own item list stays empty; getCount and getView read mdataList
         * instead, so notifyDataSetChanged after changing mdataList is enough to redraw.
         */
        CustorAdapter(@NonNull Context context, int resource) {
            super(context, resource);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mdataList.size();
        }

        /**
         * Replaces the selection map, resets the count label to its plain text and redraws so
         * checkboxes hide.
         */
        void clearSelection() {
            try {
                selectedItems = new SparseBooleanArray();
                countText.setText(getResources().getString(R.string.photo_select));
                setNotifyOnChange(true);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.rememberMeCheckBox); //checkbox
                holder.picture = (ImageView) convertView.findViewById(R.id.picture);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.ivVideoPlay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Views are recycled, so the checkbox and overlay are reset to unselected before the
            // selected state is applied.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                holder.picture.setVisibility(View.GONE);
                if (selectedItems.get(position)) {
                    holder.checkBox.setImageResource(R.drawable.ic_selected);
                    holder.picture.setVisibility(View.VISIBLE);
                }

            } else {
                holder.picture.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE); //checkbox visibility
            }

            try {
                // Glide replaces any earlier request aimed at the same ImageView, so a recycled
                // cell does not later show an older image.
                Glide.with(getContext()).load(mdataList.get(position)).thumbnail(thumbRequest).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (selectionMode) {
                            //row click if List selectionMode ON
                            try {

                                // Toggles this position and updates only this cell's views, then
                                // recounts from the whole map; selecting three cells and
                                // deselecting one shows 2 with the label. Deselecting the last
                                // selected cell leaves selection mode.
                                boolean isSelected = selectedItems.get(position);
                                if (isSelected) {
                                    holder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                                    holder.picture.setVisibility(View.GONE);
                                } else {
                                    holder.checkBox.setImageResource(R.drawable.ic_selected);
                                    holder.checkBox.setVisibility(View.VISIBLE);
                                    holder.picture.setVisibility(View.VISIBLE);
                                }
                                selectedItems.put(position, !isSelected);

                                countText.setText(getSelectedPaths().size() + " " + getResources().getString(R.string.photo_select));
                                if (getSelectedPaths().size() == 0) {
                                    madepterSelection(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // row click to start GalleryImageViewerActivity
                            if (Global.isFastClick()){
                                return;
                            }
                            try {
                                // Only the position is stored here; the ad helper opens the viewer
                                // through goToNextActivity.
                                currentPosition = position;
                                loadIntertitialAds();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Returning true consumes the long press, so the plain click listener does
                        // not also run. When entering selection mode, performClick() selects the
                        // pressed item, because the click handler now sees selectionMode as true.
                        // When already in selection mode, it is left.
                        if (selectionMode) {
                            madepterSelection(false);
                        } else {
                            try {
                                selectionMode = true;
                                Fragment_Images.scopyfilelist.clear();
                                madepterSelection(selectionMode);
                                v.performClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Walks mdataList in index order and collects each selected entry, so the result follows
         * grid order rather than tap order; tapping positions 5 then 2 returns item 2 before item
         * 5. Selected positions past the end of the list are ignored.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> filterIds = new ArrayList<>();
            try {
                for (int i = 0; i < mdataList.size(); i++) {
                    if (selectedItems.get(i)) {
                        filterIds.add(mdataList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filterIds;
        }

        /**
         * Same walk over mIdList, so its result lines up with getSelectedPaths only while both
         * lists have the same length and order.
         */
        ArrayList<Long> getSelectedIds() {
            ArrayList<Long> filterIds = new ArrayList<>();
            try {
                for (int i = 0; i < mIdList.size(); i++) {
                    if (selectedItems.get(i)) {
                        filterIds.add(mIdList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filterIds;
        }

        /**
         * Holds the four image views of one cell so a recycled row skips the lookups.
         */
        class ViewHolder {
            ImageView thumbnail;
            ImageView checkBox;
            ImageView picture;
            ImageView playIcon;
        }
    }
}
