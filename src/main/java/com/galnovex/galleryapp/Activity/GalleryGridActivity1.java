/*
 * Shows the images of one directory in a three-column grid and runs the select, share, delete, cut
 * and copy actions on them. The items live in the static lists mdataList (paths) and mIdList
 * (media ids), which are shared with other screens. Index i in both lists is read against the same
 * index in ItemAdapter.booleanArray, so the two lists must stay aligned. A plain tap shows an
 * interstitial and then opens GalleryImageViewerActivity. Selection mode switches the toolbar and
 * the bottom bar. Cut and copy pass the selection to GalleryImageFolderDialog through static
 * fields on Fragment_Images. On newer systems, deletes and moves go through MediaStore consent
 * intents whose results return in onActivityResult.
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
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.AdConstants;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnovex.galleryapp.Adapter.ItemAdapter;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Dailog.GalleryImageFolderDialog;
import com.galnovex.galleryapp.Fragment.Fragment_Images;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own click handling for the toolbar and bottom-bar buttons, dispatched by view id in
 * onClick.
 */
public class GalleryGridActivity1 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate so that getInstance can hand other code the live instance, for example to
     * call moveFiles or mdeleteGridData on it.
     */
    public static GalleryGridActivity1 activity;
    /**
     * Image paths in grid order. The adapter receives this same list object through setList.
     * onDestroy clears it, so a new instance shows nothing until something refills it.
     */
    public static ArrayList<String> mdataList = new ArrayList<>();
    /**
     * Media ids in the same order as mdataList. getSelectedIds reads entry i for selected index i,
     * so its entries must line up with mdataList.
     */
    public static ArrayList<Long> mIdList = new ArrayList<>();
    /**
     * Paths and ids queued for removal from the grid. onResume consumes them through
     * mdeleteGridData, and only when GalleryGridActivity_BackFlag is true.
     */
    public static ArrayList<String> sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
    public static ArrayList<Long> sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<>();
    /**
     * Paths that onResume appends to the end of mdataList when the back flag is set. The list is
     * emptied afterwards.
     */
    public static ArrayList<String> sGalleryGridActivity_rename_Arraylist = new ArrayList<>();
    /**
     * Gate for onResume: the queued delete and rename lists are applied only while this is true,
     * and it is reset to false each time they are applied.
     */
    public static Boolean GalleryGridActivity_BackFlag = false;
    /**
     * Request codes for the MediaStore consent intents. onActivityResult switches on them to
     * either finish a delete or run moveFiles.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    public static final int REQUEST_MOVE_PER_MODIFY = 222;
    public static GalleryGridActivity1 getInstance() {
        return activity;
    }

    LinearLayout mainLayout;
    TextView directoryLabel;
    TextView selectButton;
    ImageView cancelButton, shareButton, deleteButton, cutButton, copyButton, backButton;
    TextView countText;
    LinearLayout bottomLayout;
    LinearLayout gridLayout;
    FrameLayout containerLayout;
    private ItemAdapter itemAdapter;
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbnailRequest;
    RecyclerView recyclerView;
    /**
     * Callback stored by deleteThisAlbums and invoked from onActivityResult once the system delete
     * dialog returns. It stays null until the first delete request.
     */
    FileDeleteListner deleteListener = null;
    String directoryName;


    /**
     * Destination directory for moveFiles. It must be set before moveFiles runs, because new
     * File(null) throws a NullPointerException.
     */
    String targetPath = null;
    /**
     * moveFiles appends the old and new absolute path of each file it processes to these two
     * lists. A non-empty destinationPaths is what allows the shared lists to be updated.
     */
    ArrayList<String> sourcePaths = new ArrayList<>();
    ArrayList<String> destinationPaths = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.activity_gallerygrid);
        activity = this;

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getIntent().getIntExtra("mediatype", 0);
            mainLayout = (LinearLayout) findViewById(R.id.mLLMain);
            gridLayout = (LinearLayout) findViewById(R.id.mLLGrid);
            directoryLabel = (TextView) findViewById(R.id.tv_directory);
            selectButton = (TextView) findViewById(R.id.tv_select);
            cancelButton = (ImageView) findViewById(R.id.tv_cancel);
            countText = (TextView) findViewById(R.id.tv_count);
            bottomLayout = (LinearLayout) findViewById(R.id.lv_bottom);
            shareButton = (ImageView) findViewById(R.id.iv_share);
            deleteButton = (ImageView) findViewById(R.id.iv_delete);
            cutButton = (ImageView) findViewById(R.id.tv_cut);
            copyButton = (ImageView) findViewById(R.id.tv_copy);
            containerLayout = (FrameLayout) findViewById(R.id.mFrmContainer);
            backButton = (ImageView) findViewById(R.id.mIv_Back);
            recyclerView = (RecyclerView) findViewById(R.id.mRv_Item);

            selectButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cutButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // No disk cache, original size and no transform, applied to the placeholder drawable
            // that CustorAdapter shows as a Glide thumbnail while the real image loads.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();
            thumbnailRequest = Glide.with(this)
                    .load(R.drawable.thumb)
                    .apply(requestOptions);
            // Kept in a field because cut and copy pass it to GalleryImageFolderDialog.
            directoryName = getIntent().getStringExtra("directoryname");
            directoryLabel.setText(getIntent().getStringExtra("directoryname"));
            GridLayoutManager grid = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(grid);
            // In selection mode, a tap recounts the selection from ItemAdapter.booleanArray and
            // leaves selection mode once the count reaches zero. Outside selection mode, the tap
            // records the position and opens the viewer through the ad helper.
            itemAdapter = new ItemAdapter(this, new ItemAdapter.setImageOnClickListsner() {
                @Override
                public void onImageItemClick(int position) {

                    try {
                        if (ItemAdapter.selectionFlag) {
                            try {
                                // getSelectedPaths scans the whole list on each call. With two
                                // items marked, the label reads "2 " followed by the photo_select
                                // string.
                                countText.setText(getSelectedPaths().size() + " " + getResources().getString(R.string.photo_select));
                                if (getSelectedPaths().size() == 0) {
                                    madepterSelection(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("TAG", "onImageItemClick: else ");
                            // Drops taps that Global.isFastClick reports as too close together, so
                            // one tap cannot start the viewer twice.
                            if (Global.isFastClick())
                                return;
                            try {
                                // Stored in a field because goToNextActivity runs later from the
                                // ad helper's callback and reads it as the starting position.
                                GalleryGridActivity1.this.position = position;
                                loadIntertitialAds();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onImageItemLongClick() {
                    if (!ItemAdapter.selectionFlag) {
                        ItemAdapter.selectionFlag = true;
                        try {
                            itemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            recyclerView.setAdapter(itemAdapter);
            // The adapter gets the same static list object, so later changes to mdataList appear
            // after a notifyDataSetChanged.
            itemAdapter.setList(mdataList);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a network connection, the grid height is set to 99 percent of the screen width; a
        // 1080 px wide screen gives (int) 1069.2 = 1069. Without one, the grid takes the measured
        // height of mainLayout after the first layout pass.
        if (Global.isNetworkAvailable(this)) {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int rHeight = (int) ((size.x) * (0.99));


            Global.printLog("rHeight", " :: " + rHeight);
            ViewGroup.LayoutParams layoutParams = gridLayout.getLayoutParams();
            layoutParams.height = rHeight;
            gridLayout.setLayoutParams(layoutParams);

        } else {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                    // Removing the listener first makes the height change run once instead of on
                    // every layout pass.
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
     * goToNextActivity runs only from the helper's onGoToNext callback, so the viewer opens when
     * the helper reports it is done.
     */
    private void loadIntertitialAds() {
        new MainMiddleHelper(this, new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {
                goToNextActivity();

            }
        }, false);
    }

    /**
     * Needs API 30. The delete code builds a MediaStore delete request and any other code builds a
     * write request. The system shows a consent screen, and the result comes back to
     * onActivityResult with the same code. If sending the intent throws, the exception is only
     * printed and no result arrives.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int permisionCode) {
        ContentResolver resolver = context.getContentResolver();
        PendingIntent pendingIntent;
        if (permisionCode == REQUEST_DEL_PERM_MODIFY) {
            pendingIntent = MediaStore.createDeleteRequest(resolver, uriList);

            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), permisionCode, null, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pendingIntent = MediaStore.createWriteRequest(resolver, uriList);

            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), permisionCode, null, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Override
    protected void onDestroy() {
        Global.printLog("GGA== ", "onDestroy==");
        mdataList.clear();
        super.onDestroy();
    }

    /**
     * Replaces the shared selection map with an empty one, so every index reads as unselected, and
     * resets the count label to the bare label text.
     */
    void clearSelection() {
        try {

            ItemAdapter.booleanArray = new SparseBooleanArray();
            countText.setText(getResources().getString(R.string.photo_select));
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SparseBooleanArray.get returns false for missing keys, so only indices explicitly marked
     * true are collected. For example, marks {0:true, 2:true} over ids [10, 11, 12] give [10, 12].
     * If an exception occurs partway, the ids collected so far are returned.
     */
    ArrayList<Long> getSelectedIds() {
        ArrayList<Long> selectedIds = new ArrayList<Long>();
        try {

            for (int i = 0; i < mIdList.size(); i++) {
                if (ItemAdapter.booleanArray.get(i)) {
                    selectedIds.add(mIdList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedIds;
    }


    public void deleteThisAlbums(FileDeleteListner fileDeleteListner) {

        ArrayList<Long> selectedIds = getSelectedIds();
        this.deleteListener = fileDeleteListner;
        if (selectedIds != null && selectedIds.size() > 0) {
            List<Uri> mUriList = new ArrayList<>();

            for (int i = 0; i < selectedIds.size(); i++) {

                long selectedId = selectedIds.get(i);

                Uri sourceUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), selectedId);
                mUriList.add(sourceUri);
            }

            if (Utils.isLatestVersion())
                requestWritePermission(this, mUriList, REQUEST_DEL_PERM_MODIFY);



        }

    }


    /**
     * Same index walk as getSelectedIds, but over mdataList, so the result follows grid order.
     */
    ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedFiles = new ArrayList<String>();
        try {

            for (int i = 0; i < mdataList.size(); i++) {
                if (ItemAdapter.booleanArray.get(i)) {
                    selectedFiles.add(mdataList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedFiles;
    }


    /**
     * Grid index of the last tapped cell. The adapter callback and CustorAdapter set it, and
     * goToNextActivity sends it as "currentposition".
     */
    int position;

    /**
     * Copies both lists into the viewer's own static lists with clear and addAll. The viewer
     * therefore keeps its entries even after this activity's lists change or are cleared in
     * onDestroy.
     */
    public void goToNextActivity() {
        Global.printLog("GalleryGrid", "goToNextActivity: " + mdataList.size());
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryImageViewerActivity.class);
            intent.putExtra("mediatype", 1);
            intent.putExtra("currentposition", position);
            GalleryImageViewerActivity.mdataList.clear();
            GalleryImageViewerActivity.mdataList.addAll(mdataList);
            GalleryImageViewerActivity.mIdList.clear();
            GalleryImageViewerActivity.mIdList.addAll(mIdList);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing true shows the selection toolbar and bottom bar and resets the shared copy/move mode
     * to 0. It does not set ItemAdapter.selectionFlag, so callers set that first. Passing false
     * clears the flag, restores the title bar and empties the selection. It leaves the back
     * button's visibility as it was.
     */
    public void madepterSelection(Boolean isSelected) {
        try {
            if (isSelected) {
                try {
                    Fragment_Images.scopymoveFLAG = 0;
                    directoryLabel.setVisibility(View.GONE);
                    selectButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    itemAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ItemAdapter.selectionFlag = false;
                    directoryLabel.setVisibility(View.VISIBLE);
                    selectButton.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    clearSelection();

                    itemAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * removeAll drops every entry equal to a queued path or id, including duplicates. The queue
     * lists are then emptied and replaced with new objects, so onResume will not apply them again.
     */
    public void mdeleteGridData() {
        try {
            mdataList.removeAll(sGalleryGridActivity_delete_Arraylist);
            mIdList.removeAll(sGalleryGridActivity_delete_ids_Arraylist);
            itemAdapter.setList(mdataList);
            itemAdapter.notifyDataSetChanged();
            sGalleryGridActivity_delete_Arraylist.clear();
            sGalleryGridActivity_delete_Arraylist = new ArrayList<>();
            sGalleryGridActivity_delete_ids_Arraylist.clear();
            sGalleryGridActivity_delete_ids_Arraylist = new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies or moves each file in Fragment_Images.scopyfilelist into targetPath. A file is
     * skipped when its source is missing or the target directory does not exist. The new path is
     * the target directory plus the old file name; /storage/emulated/0/DCIM/a.jpg into
     * /storage/emulated/0/Pics gives /storage/emulated/0/Pics/a.jpg.
     */
    public void moveFiles() {
        File targetDir = new File(targetPath);
        for (int i = 0; i < Fragment_Images.scopyfilelist.size(); i++) {

            try {
                File oldFile = new File(Fragment_Images.scopyfilelist.get(i));
                if (!oldFile.exists()) {
                    continue;
                }
                if (!targetDir.exists()) {
                    continue;
                }
                try {
                    Utils.copyOrMoveFile(this, oldFile, targetDir, false, true);
                    File newFile = new File(targetDir, oldFile.getName());
                    destinationPaths.add(newFile.getAbsolutePath());
                    sourcePaths.add(oldFile.getAbsolutePath());

                } catch (Exception e) {
                    // A failed copyOrMoveFile skips that file, so its paths are not recorded and
                    // the loop goes on with the next file.
                    continue;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
        // Only when Utils.isLatestVersion() is true are the entries of the shared copy lists
        // appended to this grid's lists and refreshDataAfterMove run. Appending happens only if at
        // least one file was processed.
        if (Utils.isLatestVersion()) {
            if (destinationPaths.size() != 0) {
                try {

                    mdataList.addAll(Fragment_Images.scopyfilelist);
                    mIdList.addAll(Fragment_Images.scopyidslist);


                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
            refreshDataAfterMove();
        }

    }

    @Override
    public void onClick(View v) {
        // Debounces all toolbar and bottom-bar buttons at once before dispatching by view id.
        if (Global.isFastClick())
            return;

        try {
            switch (v.getId()) {
                // Entering selection mode by button also empties the shared copy list left over
                // from an earlier cut or copy.
                case R.id.tv_select:
                    try {
                        ItemAdapter.selectionFlag = true;
                        Fragment_Images.scopyfilelist.clear();
                        madepterSelection(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_delete:
                    try {
                        // Delete, cut and copy are allowed only when the first path lies under
                        // /storage/emulated/0/. An empty grid makes get(0) throw, and the outer
                        // catch swallows it, so the tap does nothing.
                        if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                            if (getSelectedPaths().size() != 0) {
                                Delete.OnDeleteListener listener = new Delete.OnDeleteListener() {
                                    @Override
                                    public void Cancel_Btn(View view, Dialog dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void Delete_Btn(View view, Dialog dialog) {
                                        try {
                                            // On newer systems the delete goes through the
                                            // MediaStore consent flow. onDeleteSuccess runs later
                                            // from onActivityResult and removes paths first, then
                                            // ids. This order works because getSelectedIds still
                                            // reads the unchanged mIdList and selection map.
                                            if (Utils.isLatestVersion()) {
                                                deleteThisAlbums(new FileDeleteListner() {
                                                    @Override
                                                    public void onDeleteSuccess() {
                                                        try {
                                                            mdataList.removeAll(getSelectedPaths());
                                                            mIdList.removeAll(getSelectedIds());
                                                            itemAdapter.setList(mdataList);
                                                            itemAdapter.notifyDataSetChanged();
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
                                                // On older systems the files are deleted directly on
                                                // a background thread by deleteAsyncTask.
                                                new deleteAsyncTask().execute();
                                            }


                                            // The confirmation dialog closes right after the
                                            // delete is started, without waiting for the consent
                                            // screen or the background task.
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                Delete dialog = new Delete(listener);
                                try {
                                    dialog.show(getSupportFragmentManager(), "");
                                } catch (Exception e) {
                                }
                            } else
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_img), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_internal), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_share:
                    try {
                        if (getSelectedPaths().size() != 0) {
                            try {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.here_some_file));
                                shareIntent.setType("image/*");
                                ArrayList<Uri> files = new ArrayList<Uri>();

                                for (int i = 0; i < getSelectedPaths().size(); i++) {
                                    try {
                                        Uri uri;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(getApplicationContext(),
                                                    getPackageName() + ".provider", new File(getSelectedPaths().get(i)));
                                        } else {
                                            uri = Uri.fromFile(new File(getSelectedPaths().get(i)));
                                        }

                                        files.add(uri);
                                    } catch (Exception e) {
                                    }
                                }
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                // The URI list is already built, so leaving selection mode here
                                // does not change what is shared.
                                madepterSelection(false);
                                startActivity(shareIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_img), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_cancel:
                    try {
                        // Cancel resets the copy/move mode and the shared copy list as well as the
                        // selection, so no pending cut or copy survives.
                        ItemAdapter.selectionFlag = false;
                        Fragment_Images.scopymoveFLAG = 0;
                        Fragment_Images.scopyfilelist.clear();
                        madepterSelection(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_cut:
                    try {
                        if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                            // Mode 1 marks a cut. The selection is copied into the shared lists
                            // before the folder dialog opens with mode argument 1. With nothing
                            // selected the mode goes back to 0 and only a toast appears.
                            Fragment_Images.scopymoveFLAG = 1;
                            Fragment_Images.scopyfilelist.clear();
                            Fragment_Images.scopyidslist.clear();
                            Fragment_Images.scopyfilelist = getSelectedPaths();
                            Fragment_Images.scopyidslist = getSelectedIds();
                            if (Fragment_Images.scopyfilelist.size() != 0) {
                                GalleryImageFolderDialog.newInstance(mdataList, mIdList, 1, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                            } else {
                                Fragment_Images.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_img), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.move_internal_file), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_copy:
                    try {
                        if (mdataList.get(0).startsWith("/storage/emulated/0/")) {
                            // Mode 2 marks a copy, and the folder dialog opens with mode argument
                            // 0. Otherwise this follows the same steps as the cut branch.
                            Fragment_Images.scopymoveFLAG = 2;
                            Fragment_Images.scopyfilelist.clear();
                            Fragment_Images.scopyidslist.clear();
                            Fragment_Images.scopyfilelist = getSelectedPaths();
                            Fragment_Images.scopyidslist = getSelectedIds();
                            if (Fragment_Images.scopyfilelist.size() != 0) {
                                GalleryImageFolderDialog.newInstance(mdataList, mIdList, 0, directoryName).show(getSupportFragmentManager(), "galleryFolder");
                            } else {
                                Fragment_Images.scopymoveFLAG = 0;
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.plz_select_img), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_Select_file), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mIv_Back:
                    onBackPressed();
                    break;
                default:
                    // Any other id throws here, and the catch below prints it, so an unknown
                    // button does nothing.
                    throw new IllegalStateException("Unexpected value: " + v.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies changes that other screens queued while this one was in the background: queued
     * deletes first, then renamed paths appended to the end of the grid. The back flag is then
     * cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (GalleryGridActivity_BackFlag) {
                if (GalleryGridActivity1.mdataList != null) {
                    try {
                        if (GalleryGridActivity1.sGalleryGridActivity_delete_Arraylist != null && GalleryGridActivity1.sGalleryGridActivity_delete_Arraylist.size() != 0) {
                            mdeleteGridData();
                        }
                        if (GalleryGridActivity1.sGalleryGridActivity_rename_Arraylist != null && GalleryGridActivity1.sGalleryGridActivity_rename_Arraylist.size() != 0) {
                            try {


                                GalleryGridActivity1.mdataList.addAll(GalleryGridActivity1.sGalleryGridActivity_rename_Arraylist);
                                itemAdapter.setList(mdataList);
                                itemAdapter.notifyDataSetChanged();
                                sGalleryGridActivity_rename_Arraylist.clear();
                                sGalleryGridActivity_rename_Arraylist = new ArrayList<>();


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

    /**
     * Delete path for older systems. onPreExecute shows an indeterminate progress dialog that
     * cannot be cancelled. doInBackground deletes the files. onPostExecute closes the dialog and
     * updates the grid on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {

        ArrayList<String> deletedPaths = new ArrayList<String>();
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                ArrayList<String> selectedImageArrayList = getSelectedPaths();
                for (int i = 0; i < selectedImageArrayList.size(); i++) {
                    File imageFile = new File(selectedImageArrayList.get(i));
                    // Only files under /storage/emulated/0/ are deleted. Only paths whose
                    // File.delete() returned true are passed on to the media scanner.
                    if (selectedImageArrayList.get(i).startsWith("/storage/emulated/0/")) {
                        if (imageFile.delete()) {
                            deletedPaths.add(imageFile.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {

            }
            try {
                // Scanning a deleted path reports a URI to the callback, and that media store row
                // is then deleted through the content resolver. This keeps other media queries
                // from listing the removed files.
                MediaScannerConnection.scanFile(getApplicationContext(), deletedPaths.toArray(new String[deletedPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        try {
                            getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                // The selection is still intact at this point, so getSelectedPaths and
                // getSelectedIds return the same items that were chosen for deletion.
                // madepterSelection(false) clears them only afterwards.
                mdataList.removeAll(getSelectedPaths());
                mIdList.removeAll(getSelectedIds());
                itemAdapter.setList(mdataList);
                itemAdapter.notifyDataSetChanged();
                madepterSelection(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(GalleryGridActivity1.this, getResources().getString(R.string.delete), getResources().getString(R.string.delete_your_file), true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DEL_PERM_MODIFY:

                // This is null if deleteThisAlbums was never called. In that case neither toast is
                // shown and no callback runs.
                FileDeleteListner fileDeleteListner = this.deleteListener;

                if (RESULT_OK == resultCode) {
                    if (fileDeleteListner != null) {
                        Toast.makeText(this, getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                        fileDeleteListner.onDeleteSuccess();
                    }
                } else {

                    if (fileDeleteListner != null) {
                        Toast.makeText(this, getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        fileDeleteListner.onDeleteFail();
                    }
                }

                break;
            case REQUEST_MOVE_PER_MODIFY:
                if (RESULT_OK == resultCode) {
                    // The user granted write access, so the pending move can run on the files
                    // already in the shared copy list.
                    moveFiles();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.faile_modify), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Empties the shared copy lists. Mode 1 (cut) or mode 2 (copy) then shows its success toast
     * and finishes the activity through runOnUiThread, so the method also works when called from a
     * background thread. finish() does not stop the rest of the method: the mode is reset to 0,
     * the adapter is rebound and selection mode is left.
     */
    public void refreshDataAfterMove() {
        Fragment_Images.scopyfilelist.clear();
        Fragment_Images.scopyidslist.clear();
        if (Fragment_Images.scopymoveFLAG == 1) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.move_sucess), Toast.LENGTH_SHORT).show();
                        finish();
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
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_sucess), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Fragment_Images.scopymoveFLAG = 0;
        itemAdapter.setList(mdataList);
        itemAdapter.notifyDataSetChanged();
        madepterSelection(false);

    }

    /**
     * When the app comes back after an ad link was clicked, the flag is cleared,
     * AppOpenManager.isFromApp is set, and the viewer opens at the last stored position.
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
     * Grid cell adapter built on ArrayAdapter. Its item count and data come from its own mdataList
     * field, set through setList, and its selection from its own selectionStates map, which are
     * separate from the activity's static lists.
     */
    class CustorAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        public ArrayList<String> mdataList;
        SparseBooleanArray selectionStates;
        GalleryGridActivity1 activity;

        /**
         * Walks this adapter's list in index order and collects the paths marked true in
         * selectionStates. If an exception occurs partway, the paths collected so far are
         * returned.
         */
        ArrayList<String> getSelectedItems() {
            ArrayList<String> selectedFiles = new ArrayList<String>();
            try {

                for (int i = 0; i < mdataList.size(); i++) {
                    if (selectionStates.get(i)) {
                        selectedFiles.add(mdataList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedFiles;
        }

        public void setList(ArrayList<String> mdataList) {
            this.mdataList = mdataList;
        }

        protected CustorAdapter() {
            super(null, 0);
        }

        /**
         * Counts the list given to setList rather than ArrayAdapter's internal storage, so setList
         * must run before the view asks for items.
         */
        @Override
        public int getCount() {
            return mdataList.size();
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View view;
            ViewHolder itemHolder;

            // Recycled cells keep their ViewHolder in the view tag, so the findViewById lookups
            // happen only when a new cell is inflated.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.list_item_photo, null);
                itemHolder = new ViewHolder();
                itemHolder.photoView = (ImageView) view.findViewById(R.id.ivPhoto);
                itemHolder.checkBox = (ImageView) view.findViewById(R.id.rememberMeCheckBox);
                itemHolder.pictureView = (ImageView) view.findViewById(R.id.picture);
                itemHolder.playIcon = (ImageView) view.findViewById(R.id.ivVideoPlay);

                view.setTag(itemHolder);

            } else {
                view = convertView;
                itemHolder = (ViewHolder) view.getTag();
            }

            if (ItemAdapter.selectionFlag) {
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                // The unselected icon is set first and replaced only when this position is marked,
                // so a recycled cell cannot keep a stale checkmark.
                itemHolder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                boolean isSelected = selectionStates.get(position);
                if (isSelected) {
                    itemHolder.checkBox.setImageResource(R.drawable.ic_selected);
                    itemHolder.pictureView.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.pictureView.setVisibility(View.GONE);
                itemHolder.checkBox.setVisibility(View.GONE);
            }

            try {
                // The placeholder from activity.thumbnailRequest shows until the full image at
                // this path loads.
                Glide.with(getContext())
                        .load(mdataList.get(position))
                        .thumbnail(activity.thumbnailRequest)
                        .into(itemHolder.photoView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (ItemAdapter.selectionFlag) {
                            try {

                                // Flips this position in selectionStates and updates the cell's
                                // icons directly instead of redrawing the whole grid. It then
                                // refreshes the activity's count and leaves selection mode when
                                // nothing is marked.
                                boolean isSelected = selectionStates.get(position);
                                if (isSelected) {
                                    itemHolder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                                    itemHolder.pictureView.setVisibility(View.GONE);
                                } else {
                                    itemHolder.checkBox.setImageResource(R.drawable.ic_selected);
                                    itemHolder.checkBox.setVisibility(View.VISIBLE);
                                    itemHolder.pictureView.setVisibility(View.VISIBLE);
                                }
                                selectionStates.put(position, !isSelected);
                                activity.countText.setText(getSelectedItems().size() + " " + activity.getResources().getString(R.string.photo_select));
                                if (getSelectedItems().size() == 0) {
                                    activity.madepterSelection(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (Global.isFastClick())
                                return;
                            try {
                                activity.position = position;
                                activity.loadIntertitialAds();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    try {
                        // If selection mode is already on, a long press only clears the flag,
                        // without changing the toolbar. Otherwise it enters selection mode and
                        // calls performClick, so the pressed cell is selected right away.
                        if (ItemAdapter.selectionFlag) {
                            ItemAdapter.selectionFlag = false;
                        } else {


                            try {
                                ItemAdapter.selectionFlag = true;
                                Fragment_Images.scopyfilelist.clear();
                                activity.madepterSelection(true);
                                v.performClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Returning true consumes the long press, so no second click follows when the
                    // finger is lifted.
                    return true;
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView photoView;
            ImageView checkBox;
            ImageView pictureView;
            ImageView playIcon;
        }
    }
}
