/*
 * Shows the videos of one folder in a three-column grid and lets the user open, select, share,
 * delete, cut or copy them. The grid reads the static parallel lists mdataList, mDurationList and
 * mIdList, which other screens fill and read. Selection mode is tracked by the adapter's
 * SparseBooleanArray keyed by grid position, and each bottom action works on the paths or ids
 * gathered from it. On the newer platform path that Utils.isLatestVersion selects, deletes and
 * moves first ask for MediaStore consent and finish in onActivityResult; otherwise files are
 * deleted or moved directly and then scanned. On each resume, removals and additions that other
 * screens queued in the static lists are applied.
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
import androidx.fragment.app.DialogFragment;

import com.android.adshelper.ads.banner.AdaptiveBannerHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Dailog.GalleryVideosFolderDialog;
import com.galnovex.galleryapp.Fragment.Fragment_Video;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick handles every toolbar and bottom-bar button by
 * its view id.
 */
public class GalleryVideoGridActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Paths queued for removal from this grid. refreshData applies them through mdeleteGridData
     * when GalleryGridActivity_BackFlag is true, then empties the queue so it is applied once.
     */
    public static ArrayList<String> sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
    /**
     * Media store ids queued with the delete paths; mdeleteGridData removes them from mIdList by
     * value.
     */
    public static ArrayList<Long> sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<>();
    /**
     * Paths appended to mdataList on resume when the back flag is set. Only paths are added from
     * here, not durations or ids.
     */
    public static ArrayList<String> sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
    /**
     * Gate for refreshData: the delete and rename queues are applied only while this is true, and
     * it is reset to false afterwards.
     */
    public static Boolean GalleryGridActivity_BackFlag = false;
    /**
     * Set in onCreate and returned by getInstance, so static callers reach the most recently
     * created screen.
     */
    public static GalleryVideoGridActivity activity;
    /**
     * Request code for a MediaStore delete request; onActivityResult matches it to run the stored
     * deleteListener.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    /**
     * Request code for a MediaStore write request made before a move; a granted result makes
     * onActivityResult call moveFiles.
     */
    public static final int REQUEST_MOVE_PER_MODIFY = 222;

    public static  GalleryVideoGridActivity getInstance() {
        return activity;
    }
    GridView gridView;
    CustorAdepter adapter;
    /**
     * Video paths shown in the grid. getView reads position i from here and from mDurationList,
     * and getSelectedIds reads position i from mIdList, so the three lists are used as parallel by
     * index.
     */
    public static ArrayList<String> mdataList = new ArrayList<>();
    /**
     * Per-video durations, formatted by Global.formateMilliSeccond for each cell's duration label.
     */
    public static ArrayList<Long> mDurationList = new ArrayList<>();
    /**
     * MediaStore video ids, turned into content uris for delete and write consent requests.
     */
    public static ArrayList<Long> mIdList = new ArrayList<>();

    /**
     * Read by the adapter on every bind and tap. When true, check marks show and a tap toggles
     * selection instead of opening the player.
     */
    Boolean selectionMode = false;
    RequestOptions requestOptions;
    /**
     * Placeholder request that each grid cell shows while its own video frame loads.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    ImageView cutButton, copyButton,shareButton,cancelButton,deleteButton, backButton;
    TextView directoryLabel, selectText, countText;
    LinearLayout gridLayout,bottomLayout,mainLayout;
    FrameLayout containerLayout;
    /**
     * Callback stored by deleteThisAlbums and run from onActivityResult once the user answers the
     * delete request.
     */
    FileDeleteListner deleteListener=null;
    /**
     * Target folder for a move. PasteAsyncTask sets it before moveFiles builds its destination
     * File from it.
     */
    String destinationPath=null;
    /**
     * Source paths that moveFiles moved. On older versions PasteAsyncTask scans them and deletes
     * the media store row each scan reports.
     */
    ArrayList<String> sourcePaths=new ArrayList<>();
    /**
     * Paths of files written by a move or a copy. Only a non-empty list makes PasteAsyncTask
     * append the pasted entries to the grid lists and scan.
     */
    ArrayList<String> destinationPaths=new ArrayList<>();


    private FrameLayout mFlBanner;
    private ShimmerFrameLayout mFl_BannerShimmer;
    /**
     * Keeps the banner from being requested twice if the layout listener fires more than once.
     */
    boolean bannerLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(GalleryVideoGridActivity.this);
        setContentView(R.layout.activity_gallerygrid);
        activity=this;
        Global.printLog("GalleryGrid","onCreate: ");

        try {
            // Requests garbage collection before the grid loads; any exception is ignored.
            System.gc();
        } catch (Exception ignored) {
        }
        // Views are built only when storage permission is already held. Otherwise request code 999
        // asks for it, and onRequestPermissionsResult builds the views after a grant.
        if(Utils.hasStoragePermission(GalleryVideoGridActivity.this)){
            try{
                intializeViews();
            }catch (Exception e){e.printStackTrace();}
        }else{
            Utils.requestStoragePermission(GalleryVideoGridActivity.this,999);
        }

    }

    /**
     * Finds the views, wires the click listeners, prepares the Glide thumbnail request, sets the
     * adapter, and sizes the grid container. It must run before any click, adapter or refresh
     * code, since all of them use these fields.
     */
    private void intializeViews() {
        getIntent().getIntExtra("mediatype", 0);
        mainLayout=(LinearLayout)findViewById(R.id.mLLMain);
        gridLayout=(LinearLayout)findViewById(R.id.mLLGrid);
        gridView = (GridView) findViewById(R.id.gridview);
        directoryLabel = (TextView) findViewById(R.id.tv_directory);
        selectText = (TextView) findViewById(R.id.tv_select);
        cancelButton = (ImageView) findViewById(R.id.tv_cancel);
        countText = (TextView) findViewById(R.id.tv_count);
        bottomLayout = (LinearLayout) findViewById(R.id.lv_bottom);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        cutButton = (ImageView) findViewById(R.id.tv_cut);
        copyButton = (ImageView) findViewById(R.id.tv_copy);
        backButton = (ImageView) findViewById(R.id.mIv_Back);
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        findViewById(R.id.space).setVisibility(View.GONE);
        containerLayout = (FrameLayout) findViewById(R.id.mFrmContainer);


        mFlBanner = findViewById(R.id.mFlBanner);
        mFl_BannerShimmer = findViewById(R.id.mFl_BannerShimmer);
        // Needs mFlBanner and mFl_BannerShimmer, which are looked up just above.
        loadBannerAd();

        selectText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Glide loads frames at original size, its SIZE_ORIGINAL.
        // Nothing is written to the disk cache, and dontTransform skips any crop or fit
        // transformation.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();
        // The thumb drawable, loaded with the options above, becomes the thumbnail every cell
        // passes to Glide while its video frame is loading.
        thumbnailRequest = Glide.with(GalleryVideoGridActivity.this).load(R.drawable.thumb).apply(requestOptions);


        // Stored so the folder dialog opened by cut and copy receives the folder name.
        directoryName = getIntent().getStringExtra("directoryname");
        directoryLabel.setText(getIntent().getStringExtra("directoryname"));

        int numColumns = 3;
        gridView.setNumColumns(numColumns);
        // The adapter holds no items of its own. getCount and getView read the static lists, so
        // later code redraws the grid after changing those lists by setting a new adapter.
        adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
        gridView.setAdapter(adapter);

        // With a network, the grid height is fixed at 99 percent of the screen width; for example,
        // 1080 px wide gives (int)(1080 * 0.99) = 1069 px. Without a network, the grid takes the
        // main layout's full measured height once the first layout pass is done.
        if(Global.isNetworkAvailable(GalleryVideoGridActivity.this)){
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int gridHeight=(int)(width*0.99);
            Global.printLog( "rHeight"," :: "+gridHeight);
            ViewGroup.LayoutParams params=gridLayout.getLayoutParams();
            params.height=gridHeight;
            gridLayout.setLayoutParams(params);
        }else{
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call so the height is set
                            // only once; below API 16 the older method name is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            int width = mainLayout.getMeasuredWidth();
                            int height = mainLayout.getMeasuredHeight();
                            Global.printLog( "mLLMain width "," :: "+width+" ::height :: "+height);

                            ViewGroup.LayoutParams params=gridLayout.getLayoutParams();
                            params.height=height;
                            gridLayout.setLayoutParams(params);

                        }
                    });
        }
    }

    /**
     * With a network, waits for the banner container's first layout and then shows an adaptive
     * banner once. Without a network, stops the shimmer placeholder and hides both the shimmer and
     * the banner container.
     */
    private void loadBannerAd() {
        if (Global.isNetworkAvailable(getApplicationContext())) {
            mFlBanner.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mFlBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mFlBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (!bannerLoaded) {
                                bannerLoaded = true;
                                AdaptiveBannerHelper.showBannerAd(GalleryVideoGridActivity.this, mFlBanner, mFl_BannerShimmer);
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
     * Runs from onResume and does nothing unless GalleryGridActivity_BackFlag is true. Queued
     * deletions are applied first, then queued renamed paths are appended and a fresh adapter is
     * set. The flag is reset afterwards, even when mdataList is null.
     */
    private void refreshData() {
        try {
            if(GalleryGridActivity_BackFlag){
                if (mdataList!= null) {
                    if (sGalleryGridActivity_delete_Arraylist != null && sGalleryGridActivity_delete_Arraylist.size() != 0) {
                        mdeleteGridData();
                    }
                    if (sGalleryGridActivity_rename_Arraylist != null && sGalleryGridActivity_rename_Arraylist.size() != 0) {
                        try {
                            mdataList.addAll(sGalleryGridActivity_rename_Arraylist);
                            adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
                            gridView.setAdapter(adapter);
                            sGalleryGridActivity_rename_Arraylist.clear();
                            // The queue is replaced with a new list after clearing, so any other
                            // holder of the old reference keeps an empty list.
                            sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                GalleryGridActivity_BackFlag = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion path used when Utils.isLatestVersion is false. It removes the selected files on a
     * background thread, scans the deleted paths and deletes each uri the scanner reports, then
     * onPostExecute drops the selection from the grid lists.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        ArrayList<String> deletedPaths=new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(GalleryVideoGridActivity.this,getResources().getString(R.string.delete),getResources().getString(R.string.remove_videos) , true, false);
        }

        @Override
        protected String doInBackground(String... aurl) {
            // The selection is read from the adapter once, at the start of the background work.
            ArrayList<String> selectImg = adapter.getSelectedPaths();
            for(int i = 0; i < selectImg.size(); i++)
            {
                File file = new File(selectImg.get(i));
                // Only paths under the primary shared storage prefix are deleted. Any other path
                // is skipped and never reaches deletedPaths.
                if(selectImg.get(i).startsWith("/storage/emulated/0/")){
                    boolean deleted = file.delete();
                    if(deleted) deletedPaths.add(file.getAbsolutePath());
                }
            }
            try {
                String[] paths = deletedPaths.toArray(new String[deletedPaths.size()]);
                // Each deleted path is scanned, and the uri passed to the callback is deleted from
                // the content resolver; any exception from that delete is ignored.
                MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri){
                        try {
                            getContentResolver().delete(uri, null, null);
                        }
                        catch (Exception e) {}
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            try {
                progressDialog.dismiss();
                // Durations are removed by index from highest to lowest, so each removal leaves
                // lower indexes in place; for example, selected positions 1 and 3 in a list of
                // five remove index 3, then 1. This must run before mdataList changes, because
                // selectedStates is keyed by the old positions.
                for (int i = mdataList.size() - 1; i >= 0; i--) if (adapter.selectedStates.get(i)) mDurationList.remove(i);
                // Removes every selected path by value, whether or not its file delete succeeded.
                mdataList.removeAll(adapter.getSelectedPaths());
                mIdList.removeAll(adapter.getSelectedIds());
                // A new adapter starts with empty selectedStates, and madepterSelection(false)
                // then hides the selection toolbar.
                adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
                gridView.setAdapter(adapter);
                madepterSelection(false);
            }catch (Exception e){e.printStackTrace();}
        }
    }



    /**
     * Needs API 30. Builds a system consent PendingIntent, createDeleteRequest for the delete code
     * and createWriteRequest for any other code, and launches it; the user's answer returns to
     * onActivityResult under the same request code.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int requestCode) {
        ContentResolver resolver = context.getContentResolver();

        PendingIntent pendingIntent = null;
        if(requestCode==REQUEST_DEL_PERM_MODIFY)
             pendingIntent = MediaStore.createDeleteRequest(resolver, uriList);
        else
             pendingIntent = MediaStore.createWriteRequest(resolver, uriList);
        try {
            startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each selected id into a uri in the external video collection; for example, id 42
     * becomes that collection's uri with 42 appended. With no selection, or when
     * Utils.isLatestVersion is false, no request is made and the listener is stored but never
     * called.
     */
    public void deleteThisAlbums(FileDeleteListner listener) {
        ArrayList<Long>  selctedIds = adapter.getSelectedIds();
        deleteListener=listener;
        if(selctedIds!=null&&selctedIds.size()>0){

            List<Uri> uriList = new ArrayList<>();
            // on below line adding each uri to our list of uri.
            for (int i = 0; i < selctedIds.size(); i++) {
                long id = selctedIds.get(i);
                // on below line getting uri with appended id to it.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"),  id);
                // on below line adding our uri to the list.
                uriList.add(contentUri);
            }
            if(Utils.isLatestVersion())
                requestWritePermission(GalleryVideoGridActivity.this, uriList, REQUEST_DEL_PERM_MODIFY);
        }
    }
    /**
     * Opens the player for the path at selectedPosition, which a grid tap sets before calling
     * here; manageAction also reaches this method.
     */
    private void goToNextActivity() {
        String path= mdataList.get(selectedPosition);
        Intent intent = new Intent(GalleryVideoGridActivity.this, VideoPlayActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("isfromVideoTab", true);
        startActivity(intent);
    }

    String directoryName;
    int selectedPosition;
    @Override
    public void onClick(View v) {

        // Global.isFastClick drops rapid repeat taps before any button is handled.
        if (Global.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.mIv_Back:
                onBackPressed();
                break;
            // Cancel leaves selection mode and also clears Fragment_Video's pending cut/copy mode
            // and file list.
            case R.id.tv_cancel:
                try {
                    selectionMode = false;
                    Fragment_Video.scopymoveFLAG = 0;
                    Fragment_Video.scopyfilelist.clear();
                    madepterSelection(selectionMode);
                }catch (Exception e){e.printStackTrace();}
                break;
            // Select turns selection mode on; madepterSelection(true) also resets
            // Fragment_Video.scopymoveFLAG to 0.
            case R.id.tv_select:
                try {
                    selectionMode = true;
                    Fragment_Video.scopyfilelist.clear();
                    madepterSelection(selectionMode);
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.iv_share:
                if (adapter.getSelectedPaths().size() == 0) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_video),Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        shareIntent.setType("video/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        // From API 24, sending file uris to other apps throws
                        // FileUriExposedException, so content uris from FileProvider are used,
                        // with the package name plus ".provider" as authority. Older versions send
                        // plain file uris.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            for (int i = 0; i < adapter.getSelectedPaths().size(); i++) {
                                files.add(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",new File(adapter.getSelectedPaths().get(i))));
                            }
                        }else{
                            for (int i = 0; i < adapter.getSelectedPaths().size(); i++) {
                                files.add(Uri.fromFile(new File(adapter.getSelectedPaths().get(i))));
                            }
                        }
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);
                        // The file uris are already built, so the selection can be cleared before
                        // the chooser opens.
                        madepterSelection(false);
                        AppOpenManager.isFromApp = true;
                        startActivity(shareIntent);
                    }catch (Exception e){e.printStackTrace();}
                }
                break;
            case R.id.iv_delete:
                try {
                    // Only the first path is checked against the primary storage prefix, so the
                    // whole folder counts as internal or not. An empty mdataList throws here, and
                    // the outer catch swallows it.
                    if(mdataList.get(0).startsWith("/storage/emulated/0/")){
                        if (adapter.getSelectedPaths().size() != 0) {
                            DialogFragment dilog = new Delete(new Delete.OnDeleteListener() {
                                @Override
                                public void Cancel_Btn(View v, Dialog dialog) {
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                                @Override
                                public void Delete_Btn(View v, Dialog dialog) {
                                    // On newer versions the lists change only in onDeleteSuccess,
                                    // after consent is given; older versions run deleteAsyncTask.
                                    // In both cases the dialog is dismissed right away, before any
                                    // result arrives.
                                    if(Utils.isLatestVersion()){
                                        deleteThisAlbums(new FileDeleteListner() {
                                            @Override
                                            public void onDeleteSuccess() {
                                                try {
                                                    // Same ordering as in deleteAsyncTask.onPostExecute:
                                                    // durations are removed by descending index before
                                                    // mdataList and mIdList lose the selected values.
                                                    for (int i = mdataList.size() - 1; i >= 0; i--) if (adapter.selectedStates.get(i)) mDurationList.remove(i);
                                                    mdataList.removeAll(adapter.getSelectedPaths());
                                                    mIdList.removeAll(adapter.getSelectedIds());
                                                    adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
                                                    gridView.setAdapter(adapter);
                                                    madepterSelection(false);
                                                }catch (Exception e){e.printStackTrace();}
                                            }
                                            @Override
                                            public void onDeleteFail() {
                                            }
                                        });
                                    }else{
                                        deleteAsyncTask task = new deleteAsyncTask();
                                        task.execute();
                                    }
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            });
                            try {
                                dilog.show(getSupportFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_video),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.plz_select_internal),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            // Cut sets scopymoveFLAG to 1 and copy sets it to 2, and the selection's paths and ids
            // go into Fragment_Video's static lists. An empty selection resets the flag to 0 and
            // shows a toast instead of the folder dialog.
            case R.id.tv_cut:
                try {
                    if(mdataList.get(0).startsWith("/storage/emulated/0/")){
                        try {
                            Fragment_Video.scopymoveFLAG = 1;
                            Fragment_Video.scopyfilelist.clear();
                            Fragment_Video.scopyidslist.clear();
                            // getSelectedPaths returns a new list, so the clear above empties the
                            // previous list object, not this one.
                            Fragment_Video.scopyfilelist = adapter.getSelectedPaths();
                            Fragment_Video.scopyidslist=adapter.getSelectedIds();
                            if (Fragment_Video.scopyfilelist.size() == 0) {
                                Fragment_Video.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_video),Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog receives the current path and id lists, mode 1 for a
                                // move, and the folder name.
                                GalleryVideosFolderDialog.newInstance(mdataList, mIdList, 1, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.move_internal_file),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.tv_copy:
                try {
                    if(mdataList.get(0).startsWith("/storage/emulated/0/")){
                        try {
                            Fragment_Video.scopymoveFLAG = 2;
                            Fragment_Video.scopyfilelist.clear();
                            Fragment_Video.scopyidslist.clear();
                            Fragment_Video.scopyfilelist = adapter.getSelectedPaths();
                            Fragment_Video.scopyidslist=adapter.getSelectedIds();
                            if (Fragment_Video.scopyfilelist.size() == 0) {
                                Fragment_Video.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_video),Toast.LENGTH_SHORT).show();
                            } else {
                                // Mode 0 is passed for a copy.
                                GalleryVideosFolderDialog.newInstance(mdataList,mIdList,0, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.copy_Select_file),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
        }
    }

    /**
     * Grid adapter over the static lists. selectedStates maps a grid position to its checked
     * state, and a position with no entry reads as false.
     */
    class CustorAdepter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        SparseBooleanArray selectedStates = new SparseBooleanArray();

        CustorAdepter(@NonNull Context context, int resource) {
            super(context, resource);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mdataList.size();
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;
            // Cell views are inflated once and their children cached in a ViewHolder tag, so
            // recycled cells skip findViewById.
            if (convertView == null) {
                convertView=mInflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.checkView = (ImageView) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.pictureView = (ImageView) convertView.findViewById(R.id.picture);
                holder.playIcon=convertView.findViewById(R.id.ivVideoPlay);
                holder.durationText=convertView.findViewById(R.id.mTxt_videoDuration);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.playIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.VISIBLE);
                // Check views are set on every bind, because a recycled cell still shows the state
                // of the position it held before.
                if (selectionMode) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setImageResource(R.drawable.ic_check_unselected);
                    if (selectedStates.get(position)) {
                        holder.checkView.setImageResource(R.drawable.ic_selected);
                        holder.pictureView.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.pictureView.setVisibility(View.GONE);
                    holder.checkView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Glide.with(getContext())
                        .load(mdataList.get(position))
                        .thumbnail(thumbnailRequest)
                        .into(holder.photoView);
                // The duration is read by position. If mDurationList is shorter than mdataList,
                // the exception is logged after the thumbnail load has already started.
                holder.durationText.setText(Global.formateMilliSeccond(mDurationList.get(position)));
            } catch (Exception e) {
                Global.printLog("videoPath","..Exception.."+e);
                e.printStackTrace();
            }
            // Listeners are rebound on each bind, so they capture this bind's position and holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        try {
                            final boolean isChecked = selectedStates.get(position);
                            if (isChecked) {
                                holder.checkView.setImageResource(R.drawable.ic_check_unselected);
                                holder.pictureView.setVisibility(View.GONE);
                            }else {
                                holder.checkView.setVisibility(View.VISIBLE);
                                holder.checkView.setImageResource(R.drawable.ic_selected);
                                holder.pictureView.setVisibility(View.VISIBLE);
                            }
                            // The check state is flipped after the views are updated, and the
                            // count is recomputed from selectedStates. Unchecking the last
                            // selected cell leaves selection mode.
                            selectedStates.put(position, !isChecked);
                            countText.setText(getSelectedPaths().size() + " "+getResources().getString(R.string.video_select));
                            if (getSelectedPaths().size() == 0) {
                                madepterSelection(false);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    } else {
                        if (Global.isFastClick()) {
                            return;
                        }
                        try {
                            selectedPosition = position;
                            goToNextActivity();
                        }catch (Exception e){e.printStackTrace();}
                    }
                }
            });
            // A long press outside selection mode turns selection on and then calls performClick,
            // which runs the tap listener and checks this cell. Returning true consumes the long
            // press.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!selectionMode) {
                        try {
                            selectionMode = true;
                            Fragment_Video.scopyfilelist.clear();
                            madepterSelection(true);
                            v.performClick();
                        }catch (Exception e){e.printStackTrace();}
                    }
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Walks mdataList indexes in order, so the result follows grid order; for example, checks
         * at 0 and 2 over [a, b, c] give [a, c].
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPath = new ArrayList<>();
            try {
                for (int i = 0; i < mdataList.size(); i++) {
                    if (selectedStates.get(i)) {
                        selectedPath.add(mdataList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPath;
        }

        /**
         * Same walk over mIdList, so the ids line up with getSelectedPaths only while both lists
         * share positions.
         */
        ArrayList<Long> getSelectedIds() {
            ArrayList<Long> selectedIds = new ArrayList<>();
            try {
                for (int i = 0; i < mIdList.size(); i++) {
                    if (selectedStates.get(i)) {
                        selectedIds.add(mIdList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedIds;
        }

        /**
         * Replacing the array clears every check, and notifyDataSetChanged redraws the visible
         * cells without them.
         */
        void clearSelection(){
            try {
                selectedStates = new SparseBooleanArray();
                countText.setText(getResources().getString(R.string.video_select));
                this.setNotifyOnChange(true);
                notifyDataSetChanged();
            }catch (Exception e){e.printStackTrace();}
        }

        class ViewHolder {
            ImageView photoView;
            ImageView checkView;
            ImageView pictureView,playIcon;
            TextView durationText;
        }
    }

    /**
     * true shows the count, cancel button and bottom actions and redraws the grid; callers set
     * selectionMode themselves before calling. false hides those views, sets selectionMode to
     * false and clears all checks through the adapter.
     */
    public void madepterSelection(Boolean status) {
        try {
            if(status) {
                try {
                    Fragment_Video.scopymoveFLAG=0;
                    directoryLabel.setVisibility(View.GONE);
                    selectText.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    adapter.setNotifyOnChange(status);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){e.printStackTrace();}
            }else {
                try {
                    selectionMode=false;
                    directoryLabel.setVisibility(View.VISIBLE);
                    selectText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    adapter.clearSelection();
                }catch (Exception e){e.printStackTrace();}
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Only "next", in any letter case, acts: it opens the player at selectedPosition. A null or
     * blank action is ignored.
     */
    public void manageAction(String action) {

        if (action == null || action.trim().isEmpty())
            return;

        if (action.equalsIgnoreCase("next")) {
            goToNextActivity();
            return;
        }
    }
    /**
     * Removes queued paths from mdataList and queued ids from mIdList by value, redraws with a
     * fresh adapter, and empties both queues so they apply once.
     */
    public void mdeleteGridData(){
        try {
            mdataList.removeAll(sGalleryGridActivity_delete_Arraylist);
            mIdList.removeAll(sGalleryGridActivity_delete_ids_Arraylist);
            adapter = new CustorAdepter(GalleryVideoGridActivity.this,  R.layout.list_item_photo);
            gridView.setAdapter(adapter);
            sGalleryGridActivity_delete_Arraylist.clear();
            sGalleryGridActivity_delete_ids_Arraylist.clear();
            sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
            sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<>();
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Carries out a cut or copy according to Fragment_Video.scopymoveFLAG. Every step goes through
     * the activity field, so it must be assigned before execute.
     */
    @SuppressLint("StaticFieldLeak")
    class PasteAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        GalleryVideoGridActivity activity;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Fragment_Video.scopymoveFLAG==1){
                // A dialog is shown only for flags 1 and 2; any other flag leaves progressDialog
                // null.
                progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.cut_video)+" ",activity.getResources().getString(R.string.move_file), true, false);
            }else if (Fragment_Video.scopymoveFLAG==2){
                progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.paste_video)+" ",activity.getResources().getString(R.string.paste_video), true, false);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            // The target is derived from the parent folder of the first grid path; for example,
            // /storage/emulated/0/Movies/a.mp4 gives /storage/emulated/0/Movies, which is passed
            // to Utils.getDestinationPath.
            File srcDir=new File(mdataList.get(0));
            File dDir =srcDir.getParentFile();
            if (Fragment_Video.scopymoveFLAG == 1) {
                try {
                    activity.destinationPath=Utils.getDestinationPath(dDir.getAbsolutePath());
                    // On newer versions this builds content uris and asks for write consent, and
                    // moveFiles runs later from onActivityResult. Otherwise moveFiles runs here on
                    // the background thread.
                    if(Utils.isLatestVersion()){
                        if(Fragment_Video.scopyidslist!=null&& !Fragment_Video.scopyidslist.isEmpty()){
                            List<Uri> uriList=new ArrayList<>();
                            for (int i = 0; i < Fragment_Video.scopyidslist.size(); i++) {
                                // on below line getting uri with appended id to it.
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"),Fragment_Video.scopyidslist.get(i));
                                // on below line adding our uri to the list.
                                uriList.add(contentUri);
                            }
                            activity.requestWritePermission(activity, uriList, REQUEST_MOVE_PER_MODIFY);
                        }
                    }else{
                        activity.moveFiles();
                    }
                }catch (Exception e){e.printStackTrace();}
            }else if (Fragment_Video.scopymoveFLAG == 2) {
                // For a copy, a missing source file or missing folder is skipped. Each file goes
                // through Utils.copyOrMoveFile and then useFileChannel into destinationPath/name,
                // and a failure on one file is ignored so the rest still copy.
                for(int i=0;i<Fragment_Video.scopyfilelist.size();i++) {
                    File f =new File(Fragment_Video.scopyfilelist.get(i));
                    if(!f.exists())continue;
                    if (!dDir.exists()) {
                        continue;
                    } else {
                        try {
                            String destinationPath=Utils.getDestinationPath(dDir.getAbsolutePath());
                            Utils.copyOrMoveFile(activity, f, new File(destinationPath),true,false);
                            File scanFile=new File(destinationPath+"/"+f.getName());
                            useFileChannel(f, scanFile);
                            activity.destinationPaths.add(scanFile.getAbsolutePath());
                        } catch (Exception e){}
                    }
                }
            }
            // When anything was written, the source paths and ids are appended to the grid lists.
            // Only older versions also scan the written paths.
            if(activity.destinationPaths.size()!=0) {
                try {
                    mdataList.addAll(Fragment_Video.scopyfilelist);
                    mIdList.addAll(Fragment_Video.scopyidslist);
                    ArrayList<String> destinationPaths = activity.destinationPaths;
                    String[] paths = destinationPaths.toArray(new String[destinationPaths.size()]);
                    if(!Utils.isLatestVersion()){
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) { }
                        });
                    }
                } catch (Exception e){e.printStackTrace();}
            }
            // On older versions the moved-away source paths are scanned, and each reported uri is
            // deleted from the content resolver.
            if(activity.sourcePaths.size()!=0){
                try {
                    ArrayList<String> sourcePaths = activity.sourcePaths;
                    String[] paths = sourcePaths.toArray(new String[sourcePaths.size()]);
                    if(!Utils.isLatestVersion()){
                        MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    activity.getContentResolver().delete(uri, null, null);
                                }
                                catch (Exception e) {}
                            }
                        });
                    }
                } catch (Exception e){e.printStackTrace();}
            }
            return null;
        }
        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            try {
                activity.backButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                // For a cut on newer versions, the refresh waits for moveFiles to run after
                // consent; a copy refreshes here.
                if(Fragment_Video.scopymoveFLAG==1){
                    if(!Utils.isLatestVersion()){
                        activity.refreshDataAfterMove();
                    }
                }else if(Fragment_Video.scopymoveFLAG==2){
                    activity.refreshDataAfterMove();
                }
            }catch (Exception e){e.printStackTrace();}
        }
        /**
         * Copies src into dst through a 64 KiB direct buffer. Each read fills the buffer, flip
         * exposes the bytes read, write drains them, and clear readies the buffer for the next
         * read. The Buffer casts bind to the Buffer methods, which keeps newer-JDK builds running
         * on runtimes without ByteBuffer's covariant overrides.
         */
        private void useFileChannel(File src,File dst) throws IOException {
            long startTime = System.currentTimeMillis();
            FileInputStream inStream = new FileInputStream(src);
            FileOutputStream outStream = new FileOutputStream(dst);
            FileChannel inChannel  = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
            while (inChannel.read(buffer) != -1){
                ((Buffer) buffer).flip();
                outChannel.write(buffer);
                ((Buffer) buffer).clear();
            }
            outChannel.close();
            inChannel.close();
            long endTime = System.currentTimeMillis();
            System.out.println("Time taken: " + (endTime - startTime) + " ms");
        }
    }
    /**
     * Moves each path in Fragment_Video.scopyfilelist into destinationPath, which must already be
     * set, and records each destination and source path. A missing file or missing folder is
     * skipped. On newer versions it also appends the pasted entries and refreshes, since
     * PasteAsyncTask skips its own refresh for a cut there.
     */
    public void moveFiles(){
        File destDir = new File(destinationPath);
        for(int i=0;i<Fragment_Video.scopyfilelist.size();i++) {
            File f =null;
            try {
                f=new File(Fragment_Video.scopyfilelist.get(i));
                if(!f.exists())continue;
                if (!destDir.exists()) {
                    continue;
                } else {
                    try {
                        Utils.copyOrMoveFile(GalleryVideoGridActivity.this, f, destDir,false,false);
                        File file=new File(destDir,f.getName());
                        destinationPaths.add(file.getAbsolutePath());
                        sourcePaths.add(f.getAbsolutePath());
                    } catch (Exception e){}
                }
            }catch (Exception e){e.printStackTrace();}
        }
        if(Utils.isLatestVersion()){
            if(destinationPaths.size()!=0){
                try {
                    mdataList.addAll(Fragment_Video.scopyfilelist);
                    mIdList.addAll(Fragment_Video.scopyidslist);
                }catch (Exception e){e.printStackTrace();}
            }
            refreshDataAfterMove();
        }
    }
    /**
     * Routes consent results by request code: delete results go to the stored listener, and a
     * granted write request runs moveFiles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            FileDeleteListner listener=deleteListener;
            if (resultCode == RESULT_OK) {
                if(listener!=null){
                    Toast.makeText(this, getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                    deleteListener.onDeleteSuccess();
                }
            }else{
                if(listener!=null){
                    Toast.makeText(this, getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                    deleteListener.onDeleteFail();
                }
            }
        }else if (requestCode == REQUEST_MOVE_PER_MODIFY) {
            if(resultCode == RESULT_OK){
                moveFiles();
            }else{
                Toast.makeText(this,getResources().getString(R.string.faile_modify), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empties Fragment_Video's shared cut/copy lists and, for flag 1 or 2, shows the result toast
     * and calls finish. finish does not stop this method, so the flag is still reset and the grid
     * rebuilt afterwards.
     */
    public void refreshDataAfterMove() {
        Fragment_Video.scopyfilelist.clear();
        Fragment_Video.scopyidslist.clear();
        if(Fragment_Video.scopymoveFLAG==1){
            try {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.move_sucess),Toast.LENGTH_SHORT).show();
                finish();
            }catch (Exception e){e.printStackTrace();}
        }else if(Fragment_Video.scopymoveFLAG==2){
            try {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.paste_sucess),Toast.LENGTH_SHORT).show();
                finish();
            }catch (Exception e){e.printStackTrace();}
        }
        Fragment_Video.scopymoveFLAG=0;
        adapter = new CustorAdepter(GalleryVideoGridActivity.this, R.layout.list_item_photo);
        gridView.setAdapter(adapter);
        adapter.setNotifyOnChange(true);
        madepterSelection(false);
    }

    @Override
    protected void onDestroy() {
        Global.printLog("GVGA== ","onDestroy==");
        // mdataList is static, so it is emptied here and is not carried over into a later instance
        // of this screen.
        mdataList.clear();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Pending queued changes are applied only while storage permission is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Utils.hasStoragePermission(GalleryVideoGridActivity.this)){
            refreshData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 999 matches the request made in onCreate. If permission is still missing, the views stay
        // uninitialized.
        if(requestCode==999){
            if(Utils.hasStoragePermission(GalleryVideoGridActivity.this)){
                try {
                    intializeViews();
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }
}
