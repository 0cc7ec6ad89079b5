/*
 * Shows the device's images grouped into album folders and lets the user open, create, rename,
 * delete and lock them. A CursorLoader with id 101 queries MediaStore images, and onLoadFinished
 * keeps the cursor in cursor1. Unless the new data matches the old, it starts getImagesAsyncTask,
 * which groups rows by bucket name off the main thread and hands the list to the adapter with a
 * null entry at index 0 for the new-folder tile. Selection state lives in ImageAdapter's static
 * sSelectionFlag and booleanArray, whose indexes line up with mImagesModel. A finished delete or
 * rename resets the toolbars and selection and restarts the loader, while folder creation only
 * restarts it.
 */
package com.galnovex.galleryapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.galnovex.galleryapp.Activity.GalleryGridActivity;
import com.galnovex.galleryapp.Adapter.ImageAdapter;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Dailog.NewFolder;
import com.galnovex.galleryapp.Dailog.Rename;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.Model.DirectoryModel;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.VaultFunction.Activity.LockActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.SecurityQueActivity;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoaderCallbacks so the LoaderManager delivers image cursors to onLoadFinished and
 * asks onCreateLoader for the query.
 */
public class Fragment_Images extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code sent with the MediaStore delete request and matched in onActivityResult to
     * route the outcome to deleteListener.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    private static final String TAG = "FRAGMENT_IMG";
    RecyclerView recyclerView;
    ImageAdapter adapter;
    RelativeLayout defaultToolbar, selectionToolbar;
    TextView countText;
    ImageView deleteButton, renameButton, lockButton, modeButton;
    ProgressBar progressBar;
    /**
     * Set in onCreateView to the instance whose view was created last and returned by getInstance;
     * it stays null until a view has been created.
     */
    public static  Fragment_Images fragment;
    public static ArrayList<String> scopyfilelist = new ArrayList<String>();
    public static ArrayList<Long> scopyidslist = new ArrayList<Long>();
    public static int scopymoveFLAG;
    /**
     * Set to true in loadIntertitialAds when the stored interstitial type equals "c" ignoring
     * case; nothing in this class sets it back to false.
     */
    public static boolean isFromIMGFragmentAdClick = false;
    /**
     * Adapter position of the folder last tapped outside selection mode, read later by
     * NextActivity once the ad flow finishes; index 0 is the new-folder tile, so real folders
     * start at 1.
     */
    private int img_position;
    /**
     * Folder list backing the adapter; after the first scan index 0 holds null for the new-folder
     * tile. It is only replaced on the main thread, in getImagesAsyncTask.onPostExecute.
     */
    private ArrayList<DirectoryModel> mImagesModel = new ArrayList<>();
    /**
     * Newest cursor from the loader, kept so the next load can be compared with it; the loader
     * owns it and closes it when it delivers a replacement.
     */
    private Cursor cursor1 = null;
    /**
     * The last task started to read cursor1.
     */
    private AsyncTask<Void, Void, String> imagesTask;

    /**
     * Callback for the outcome of the system delete request; set by deleteThisAlbums and called
     * from onActivityResult.
     */
    FileDeleteListner deleteListener=null;

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_images, viewGroup, false);
        try {
            fragment=this;
            // The loader starts here only when storage permission is granted; onActivityCreated
            // also calls initLoader when there is no saved state.
            if (Utils.hasStoragePermission(getActivity())) {
                try {
                    // initLoader reuses an existing loader with id 101 instead of creating a
                    // second one, so calling it from both onCreateView and onActivityCreated runs
                    // only one query.
                    getLoaderManager().initLoader(101, null, this);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            modeButton = view.findViewById(R.id.mImgMode);
            selectionToolbar = view.findViewById(R.id.toolbar);
            defaultToolbar = view.findViewById(R.id.default_toolbar);
            countText = view.findViewById(R.id.tv_count);
            deleteButton = view.findViewById(R.id.iv_delete);
            renameButton = view.findViewById(R.id.iv_rename);
            recyclerView = view.findViewById(R.id.recycler_Image);
            TextView titleText = view.findViewById(R.id.mTxtTitle);
            lockButton = view.findViewById(R.id.mIv_Lock);
            progressBar = view.findViewById(R.id.mPb);


            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that Global.isFastClick reports as too close together are ignored, so
                    // one press cannot open the dialog twice.
                    if (Global.isFastClick()) {
                        return;
                    }
                    try {
                        new Delete(new Delete.OnDeleteListener() {
                            @Override
                            public void Cancel_Btn(View view, Dialog dialog) {

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void Delete_Btn(View view, Dialog dialog) {
                                try {
                                    // Two delete paths: when Utils.isLatestVersion is true, the
                                    // MediaStore ids of every image in the checked folders go to a
                                    // system delete request whose answer arrives in
                                    // onActivityResult; otherwise deleteAsyncTask deletes the
                                    // files directly.
                                    if (Utils.isLatestVersion()) {
                                        ArrayList<DirectoryModel> checkedFolderList = getCheckedFolders();
                                        ArrayList<Long> id_list = new ArrayList<>();

                                        // Flattens the ids of all checked folders; for example two
                                        // checked folders holding 3 and 5 images give 8 ids and so
                                        // 8 content URIs.
                                        for (int i = 0; i < checkedFolderList.size(); i++){
                                            id_list.addAll(checkedFolderList.get(i).getIds());
                                        }

                                        deleteThisAlbums(id_list, new FileDeleteListner() {
                                            @Override
                                            public void onDeleteSuccess() {
                                                Log.e("TAG", "onDeleteSuccess: " );
                                                selectionToolbar.setVisibility(View.GONE);
                                                defaultToolbar.setVisibility(View.VISIBLE);
                                                lockButton.setVisibility(View.VISIBLE);
                                                resetSelection();
                                                restartLoader();
                                            }

                                            @Override
                                            public void onDeleteFail() {

                                            }
                                        });

                                    } else {
                                        new deleteAsyncTask().execute();
                                    }
                                    // The confirmation dialog closes as soon as either path has
                                    // been started, before the deletion itself completes.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Global.isFastClick()) {
                        return;
                    }

                    // Renaming is offered only when Utils.isLatestVersion is false; otherwise a
                    // toast is shown and nothing changes.
                    if (Utils.isLatestVersion()) {
                        Toast.makeText(getActivity(), R.string.not_sup_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Only the first checked folder is renamed; the rename button is
                            // visible only while exactly one folder is checked. The album
                            // directory is taken as the parent of the folder's first image path.
                            ArrayList<String> filePaths = getCheckedFolders().get(0).getFilePath();
                            // A folder whose first image lies outside "/storage/emulated/0/" gets
                            // a toast instead of the rename dialog.
                            if (filePaths.get(0).startsWith("/storage/emulated/0/")) {
                                Rename rename = new Rename(new Rename.OnClickListener() {
                                    @Override
                                    public void Rename_Btn(View view, Dialog dialog, String strRename) {
                                        try {
                                            new RenameAsyncTask(filePaths, strRename).execute();
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void Cancel_Btn(View view, Dialog dialog) {

                                    }
                                });
                                Bundle mBundle = new Bundle();
                                // Passes the current directory name to the dialog under the
                                // "filename" key.
                                mBundle.putString("filename", new File(filePaths.get(0)).getParentFile().getName());
                                rename.setArguments(mBundle);
                                rename.show(getFragmentManager(), "");
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.cant_edit_folder), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Global.isFastClick()) {
                        return;
                    }
                    SharePrferenceHelper sharePrferenceHelper = new SharePrferenceHelper(getActivity());
                    String strSecurityAnswer = sharePrferenceHelper.getStringPreference("securityQuestionAnswer");
                    // With no stored security answer the user is sent to set up a security
                    // question first; once one exists the lock screen opens instead.
                    if (strSecurityAnswer == null) {
                        startActivity(new Intent(getActivity(), SecurityQueActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LockActivity.class));

                    }
                }
            });


            adapter = new ImageAdapter(getActivity(), new ImageAdapter.setImageOnClickListsner() {
                @Override
                public void onImageItemClick(int position) {

                    // Position 0 is the null new-folder tile added in
                    // getImagesAsyncTask.onPostExecute, so a tap there opens the create-folder
                    // dialog even while selection mode is on.
                    if (position == 0) {
                        createNewFolder();
                    } else if (ImageAdapter.sSelectionFlag) {
                        Global.printLog("ImageAdapt", "onclick..if" + String.valueOf(getCheckedCount()));
                        try {
                            int Count = getCheckedCount();
                            // For example 3 checked folders show "3" followed by the folder_select
                            // string.
                            countText.setText(Count + " " + getResources().getString(R.string.folder_select) );

                            if (Count == 0) {
                                selectionToolbar.setVisibility(View.GONE);
                                defaultToolbar.setVisibility(View.VISIBLE);
                                lockButton.setVisibility(View.VISIBLE);
                                ImageAdapter.sSelectionFlag = false;
                                adapter.notifyDataSetChanged();
                            } else if (Count == 1) {
                                if (!Utils.isLatestVersion()) {
                                    renameButton.setVisibility(View.VISIBLE);
                                } else {
                                    renameButton.setVisibility(View.GONE);
                                }
                                selectionToolbar.setVisibility(View.VISIBLE);
                                defaultToolbar.setVisibility(View.GONE);
                                lockButton.setVisibility(View.GONE);
                            }
                            // A separate check after the else-if chain; for counts above 1 neither
                            // earlier branch ran, so this is the only branch that sets the
                            // toolbars.
                            if (Count > 1) {
                                renameButton.setVisibility(View.GONE);
                                selectionToolbar.setVisibility(View.VISIBLE);
                                defaultToolbar.setVisibility(View.GONE);
                                lockButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Outside selection mode a tap records the position and shows an
                        // interstitial through loadIntertitialAds; the folder opens later, when
                        // the ad flow calls onGoToNext.
                        if (Global.isFastClick()) {
                            return;
                        }
                        Global.printLog("ImageAdapt", "onclick..else");
                        img_position = position;
                        loadIntertitialAds();
                    }
                }

                @Override
                public void onImageItemLongClick() {
                    // A long press only switches selection mode on and redraws the grid; no item
                    // is checked here.
                    if (!ImageAdapter.sSelectionFlag) {
                        ImageAdapter.sSelectionFlag = true;
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
        return view;

    }

    /**
     * Returns the static instance set in onCreateView, or null if no view has been created yet.
     */
    public static Fragment_Images getInstance() {
        return fragment;
    }
    private void loadIntertitialAds() {
        AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(getActivity());

        // Only the INTERSTITIAL_TYPE preference value "c", compared ignoring case, raises the
        // static flag; any other value leaves it as it was.
        if (adsIDPrefManager.getString(AdConstants.INTERSTITIAL_TYPE).equalsIgnoreCase("c")){
            isFromIMGFragmentAdClick = true;
        }

        // Creating the helper starts the ad flow; onGoToNext is the only callback here, and it
        // continues to NextActivity with the position saved in img_position.
        new MainMiddleHelper(getActivity(), new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {
                NextActivity();
            }
        },false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Only id 101 yields a loader; any other id is logged and gets null.
        if (id == 101) {
            Log.e(TAG, "onCreateLoader: not null");
            // Rows are sorted newest modification first, then by bucket name; because getImages
            // creates folders in the order it first sees them, the folder holding the newest image
            // comes first.
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ,"+MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" ASC");
        } else {
            Log.e(TAG, "onCreateLoader: null");
        }

        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // While a task still reads cursor1, comparing would move it under the task and the loader
        // then closes it, so the new cursor is read again instead.
        if (cursor1 != null && imagesTask.getStatus() == AsyncTask.Status.FINISHED) {

            Global.printLog("IMAGE_CURSOR", "onLoadFinished:11 " + data.isClosed() + "...." + cursor1.isClosed());
            // A closed cursor cannot be compared, so this load is dropped and the grid keeps its
            // previous list.
            if (cursor1.isClosed() || data.isClosed()){
                return;
            }
            // skip reloading when the new cursor holds the same data, but keep it for the next
            // comparison: the loader closes the cursor it replaces
            if (cursor1.getCount() == data.getCount()) {
                if (Fragment_Recent.cursorDataEquals(cursor1, data)) {
                    Log.e("IMAGE_CURSOR", "onLoadFinished: equal " );
                    cursor1 = data;
                    return;
                } else {
                    Log.e("IMAGE_CURSOR", "onLoadFinished: not equal " );
                }
            } else {
                Log.e("IMAGE_CURSOR", "onLoadFinished: not equal2 " );
            }
        }else {
            Log.e("IMAGE_CURSOR", "onLoadFinished: not equal2 " );
        }
        // Every other case, including the first load or a load that arrives while a scan is still
        // running, keeps the new cursor and starts a fresh scan.
        cursor1 = data;
        joinCursors();


    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when there is no saved state; because initLoader reconnects to loader 101 if
        // it exists, this does not start a second query.
        if (savedInstanceState == null)
            getLoaderManager().initLoader(101, null, this);
    }

    /**
     * Shows the progress bar and starts a scan of cursor1; does nothing while no cursor has
     * arrived yet.
     */
    private void joinCursors() {

        if (cursor1 != null) {

            progressBar.setVisibility(View.VISIBLE);

            Global.printLog("ADAPTER_NOTIFY", "onPostExecute: 1..");

            // The running task is kept in imagesTask so onLoadFinished can tell whether cursor1 is
            // still being read.
            imagesTask = new getImagesAsyncTask(cursor1, progressBar).execute();

        }
    }

    /**
     * Reads a cursor on a background thread into a fresh folder list and publishes that list on
     * the main thread.
     */
    private final class getImagesAsyncTask extends AsyncTask<Void, Void, String> {

        Cursor cursor;
        WeakReference<Cursor> cursorRef;
        WeakReference<ProgressBar> progressBarRef;
        ArrayList<DirectoryModel> newFolders;

        public getImagesAsyncTask(Cursor cursor, ProgressBar progressBar) {

            cursorRef = new WeakReference<Cursor>(cursor);
            progressBarRef = new WeakReference<ProgressBar>(progressBar);
            // The strong cursor field keeps the cursor for the task's whole run; only the progress
            // bar is held weakly, so the task does not keep the view alive.
            this.cursor = cursorRef.get();
        }

        @Override
        protected String doInBackground(Void... params) {

            Log.e("IMAGE", "doInBackground: " + cursor.isClosed());
            // A cursor closed before the task runs produces no new list; onPostExecute then keeps
            // the current mImagesModel and only redraws.
            if (cursor == null || cursor.isClosed()) {
                return "";
            }

            newFolders = getImages(cursor);
            return "";
        }

        @Override
        protected void onPostExecute(String success) {
            try {
                // The new list replaces mImagesModel only here, on the main thread, so a tap during
                // the scan reads the list the grid shows.
                if (newFolders != null) {
                    mImagesModel = newFolders;
                }
                // Keeps exactly one null at index 0: a list from getImages never contains null,
                // and a kept old list already starts with one, so the tile is not added twice. An
                // empty scan still gets the tile, giving a one-item list.
                if (mImagesModel != null) {
                    if (mImagesModel.size() > 0) {
                        if (mImagesModel.get(0) != null) {
                            mImagesModel.add(0, null);
                        }
                    } else if (mImagesModel.size() == 0) {
                        mImagesModel.add(0, null);
                    }
                }

                progressBarRef.get().setVisibility(View.GONE);
                // The adapter receives the same list object that mImagesModel holds, so selection
                // indexes match positions in both.
                adapter.setList(mImagesModel);

                Global.printLog("ADAPTER_NOTIFY", "onPostExecute: 1");
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Groups cursor rows into one DirectoryModel per bucket display name, matched ignoring case.
     * Rows with size 0 or less are skipped. A null or empty name becomes "0", so all such rows
     * share one folder. This runs on the background thread and returns a new list.
     */
    private ArrayList<DirectoryModel> getImages(Cursor cursor) {
        ArrayList<DirectoryModel> folders = new ArrayList<>();
        DirectoryModel directoryModel;
        try {
            // The data, size and id column indexes are looked up once; the bucket name index is
            // looked up again for each row.
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            boolean isAvailable = false;
            int position = 0;
            // On an empty cursor the first read throws, the inner catch logs it and moveToNext
            // returns false, so an empty list is returned.
            cursor.moveToFirst();
            do {
                try {
                    String path = cursor.getString(dataColumnIndex);
                    long size = cursor.getLong(sizeColumnIndex);
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (name == null || name.isEmpty()) {
                        name = "0";
                    }
                    long id = cursor.getLong(idColumnIndex);
                    File imageFile = new File(cursor.getString(dataColumnIndex));
                    File parentFolder = imageFile.getParentFile();
                    if (size > 0) {
                        // Linear search by name ignoring case, so directories in different places
                        // with the same bucket name, such as two named "Camera", end up in one
                        // folder.
                        for (int i = 0; i < folders.size(); i++) {
                            try {
                                if (folders.get(i) != null && !Global.isEmptyStr(folders.get(i).getFolderName())) {
                                    if (folders.get(i).getFolderName().equalsIgnoreCase(name)) {
                                        isAvailable = true;
                                        position = i;
                                        break;
                                    } else {
                                        isAvailable = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // Appending copies the folder's path and id lists and sets the copies
                            // back, keeping both lists the same length; for example the third
                            // image of a folder produces new lists of size 3.
                            if (isAvailable) {
                                ArrayList<String> filelist = new ArrayList<>();
                                filelist.addAll(folders.get(position).getFilePath());
                                filelist.add(path);
                                ArrayList<Long> longs = new ArrayList<>();
                                longs.addAll(folders.get(position).getIds());
                                longs.add(id);
                                folders.get(position).setFilePath(filelist);
                                folders.get(position).setIds(longs);
                            } else {
                                ArrayList<String> filelist = new ArrayList<>();
                                filelist.add(path);

                                ArrayList<Long> idlist = new ArrayList<>();
                                idlist.add(id);

                                directoryModel = new DirectoryModel(name, filelist,idlist);
                                folders.add(directoryModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            while (cursor.moveToNext());
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the folders gathered so far, even if an outer exception stopped the scan early.
        return folders;
    }


    /**
     * Deletes the checked folders' files straight from storage and asks the media scanner to
     * refresh each deleted path so MediaStore drops its rows.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        /**
         * Paths whose delete succeeded; onPostExecute checks it to learn whether a scan callback
         * will do the UI reset.
         */
        ArrayList<String> deletedPaths = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        int index;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens an indeterminate progress dialog that cannot be cancelled; it is closed either
            // by the last scan callback or by onPostExecute.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.delete), getResources().getString(R.string.delete_your_file), true, false);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // getCheckedFolders runs on the background thread and reads mImagesModel; a folder
                // is included only when its first path starts with "/storage/emulated/0/", and
                // then all of its paths are queued.
                ArrayList<DirectoryModel> checkedFolderList = getCheckedFolders();
                for (int j = 0; j < checkedFolderList.size(); j++) {
                    if (checkedFolderList.get(j).getFilePath().get(0).startsWith("/storage/emulated/0/")) {
                        filePaths.addAll(checkedFolderList.get(j).getFilePath());
                    }
                }
                for (index = 0; index < filePaths.size(); index++) {
                    File file = new File(filePaths.get(index));
                    if (filePaths.get(index).startsWith("/storage/emulated/0/")) {
                        // Only files that were actually deleted are scanned.
                        if (file.delete()) {
                            deletedPaths.add(file.getAbsolutePath());
                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    try {
                                        // Only the scan of the last queued path triggers the
                                        // reset; with paths a, b and c, the reset runs when c's
                                        // scan completes, whatever order the others finish in.
                                        if (path.equals(filePaths.get(filePaths.size() - 1))) {
                                            try {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        selectionToolbar.setVisibility(View.GONE);
                                                        defaultToolbar.setVisibility(View.VISIBLE);
                                                        lockButton.setVisibility(View.VISIBLE);
                                                        resetSelection();
                                                        restartLoader();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A last path that was not deleted, or no path at all, is never scanned, so the reset
            // happens here instead.
            if (filePaths.isEmpty() || !deletedPaths.contains(filePaths.get(filePaths.size() - 1))) {
                progressDialog.dismiss();
                selectionToolbar.setVisibility(View.GONE);
                defaultToolbar.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.VISIBLE);
                resetSelection();
                restartLoader();
            }
        }
    }

    /**
     * Renames the album directory of the first checked folder and asks the media scanner to
     * refresh both the old and the new paths.
     */
    @SuppressLint("StaticFieldLeak")
    class RenameAsyncTask extends AsyncTask<String, String, String> {

        ArrayList<String> filePaths = new ArrayList<>();
        /**
         * Order of paths to scan: the old directory, the new directory if the rename worked, then
         * for each image its new path followed by its old path.
         */
        List<String> resultPaths = new ArrayList<>();
        String newName;
        ProgressDialog progressDialog;

        RenameAsyncTask(ArrayList<String> filePaths, String newName) {
            this.filePaths = filePaths;
            this.newName = newName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.rename), getResources().getString(R.string.rename_your_file), true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                File albumFile = new File(filePaths.get(0)).getParentFile();
                resultPaths.add(albumFile.getAbsolutePath());
                // The new directory sits beside the old one under the same parent; if renameTo
                // fails, only the old directory path is queued from this step, but the image paths
                // still follow.
                File renamedAlbumFile = new File(albumFile.getParent() + "/" + newName);
                //Rename Album Folder
                if (albumFile.renameTo(new File(albumFile.getParent() + "/" + newName))) {
                    try {
                        resultPaths.add(renamedAlbumFile.getAbsolutePath());
                        Global.printLog("tag", "Rename");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Queue both the new and the old image paths for scanning
                for (int i = 0; i < filePaths.size(); i++) {
                    try {
                        File imageFile = new File(filePaths.get(i));
                        // For example "/storage/emulated/0/Pictures/Trip/a.jpg" renamed to
                        // "Holiday" queues ".../Pictures/Holiday/a.jpg" and then the original
                        // path.
                        resultPaths.add(renamedAlbumFile.getAbsolutePath() + "/" + imageFile.getName());
                        resultPaths.add(filePaths.get(i));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The last element is the old path of the last image, or the old directory path
                // when filePaths is empty.
                final String[] paths = resultPaths.toArray(new String[resultPaths.size()]);
                MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            // When the scan of that last element completes, the UI is reset on the
                            // main thread.
                            if (path.equals(paths[paths.length - 1])) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            selectionToolbar.setVisibility(View.GONE);
                                            defaultToolbar.setVisibility(View.VISIBLE);
                                            lockButton.setVisibility(View.VISIBLE);
                                            resetSelection();
                                            restartLoader();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is not closed here; only the scan callback closes it.
            super.onPostExecute(result);
        }
    }

    /**
     * Restarts loader 101 only when the device runs API level 29 (Android 10); on every other
     * level this call does nothing.
     */
    private void restartLoader() {
        Log.e(TAG, "restartLoader");
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            getLoaderManager().restartLoader(101, null, this);
        }
    }

    /**
     * Clears the adapter's static checks and selection flag, then redraws; any exception is
     * swallowed.
     */
    void resetSelection() {
        try {
            ImageAdapter.booleanArray.clear();
            ImageAdapter.sSelectionFlag = false;
            Global.printLog("ADAPTER_NOTIFY", "onPostExecute: 2");
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Collects the folders whose index is checked in booleanArray; indexes match mImagesModel, so
     * a check at adapter position 3 selects mImagesModel.get(3). A failure partway returns the
     * folders found before it.
     */
    ArrayList<DirectoryModel> getCheckedFolders() {
        ArrayList<DirectoryModel> checkedFolders = new ArrayList<>();
        try {
            for (int i = 0; i < mImagesModel.size(); i++) {
                if (ImageAdapter.booleanArray.get(i)) {
                    try {
                        checkedFolders.add(mImagesModel.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
        }
        return checkedFolders;
    }

    /**
     * Counts checked indexes from 0 up to the list size; unlike getCheckedFolders it has no catch,
     * and callers wrap it in try blocks.
     */
    private Integer getCheckedCount() {
        Integer checkedCount = 0;
        for (int i = 0; i < mImagesModel.size(); i++) {
            if (ImageAdapter.booleanArray.get(i)) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    private void createNewFolder() {

        try {
            new NewFolder(new NewFolder.OnClickListener() {
                @Override
                public void Rename_Btn(View view, Dialog dialog, String strRename) {
                    // The folder is created under Utils.getPicturesFile() with the name the user
                    // typed; mkdirs runs only when it does not exist yet.
                    File directory = new File(Utils.getPicturesFile(), strRename);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // Writes the album_create drawable as "zzzzzz.png" at quality 100 so the
                    // directory holds an image; the grid is built only from image rows, so a
                    // directory without one would not appear.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.album_create);
                    File image = new File(directory, "zzzzzz.png");
                    try {
                        OutputStream outStream = new FileOutputStream(image);
                        icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both the directory and the image are scanned, but only the image's scan
                    // result triggers the reload.
                    final String[] paths = new String[]{directory.getAbsolutePath(), image.getAbsolutePath()};
                    MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                if (path.equals(image.getAbsolutePath()))
                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                restartLoader();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog closes right away; the scan and the reload continue after it is
                    // gone.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void Cancel_Btn(View view, Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the folder at img_position in GalleryGridActivity. Paths and ids go through that
     * activity's static mdataList and mIdList, cleared first, while the intent carries only
     * "mediatype" 1 and the folder name.
     */
    public void NextActivity() {
        Log.e("TAG", "NextActivity: "+mImagesModel.size());
        try {
            Intent intent = new Intent(getActivity(), GalleryGridActivity.class);
            intent.putExtra("mediatype", 1);
            // The bucket name goes through File.getName, which keeps only the text after the last
            // '/'.
            String folderName = new File(mImagesModel.get(img_position).getFolderName()).getName();
            intent.putExtra("directoryname", folderName);
            GalleryGridActivity.mdataList.clear();
            GalleryGridActivity.mdataList.addAll(mImagesModel.get(img_position).getFilePath());

            GalleryGridActivity.mIdList.clear();
            GalleryGridActivity.mIdList.addAll(mImagesModel.get(img_position).getIds());

            // Starts from the hosting activity; any exception, such as a position that no longer
            // fits the list, is logged and nothing opens.
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Each resume asks for a reload, which restartLoader carries out only on API level 29.
        super.onResume();
        restartLoader();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: IMG "  );

        // Only REQUEST_DEL_PERM_MODIFY is handled: RESULT_OK shows the refresh toast and calls
        // onDeleteSuccess, any other result shows the failure toast and calls onDeleteFail, and
        // nothing happens when no listener is set.
        switch (requestCode) {
            case REQUEST_DEL_PERM_MODIFY:
                if (resultCode == Activity.RESULT_OK) {
                    if (deleteListener != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteSuccess();
                    }

                }else{
                    if (deleteListener != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteFail();
                    }
                }
                break;
        }
    }
    /**
     * MediaStore.createDeleteRequest, available from API level 30, builds a PendingIntent for the
     * system confirmation covering all given URIs; its sender is started through the hosting
     * activity with the given request code.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int requestCode) {
        PendingIntent deleteIntent = MediaStore.createDeleteRequest(context.getContentResolver(), uriList);
        try {
            getActivity()
                    .startIntentSenderForResult(deleteIntent.getIntentSender(), requestCode,
                            null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteThisAlbums(ArrayList<Long> id_list, FileDeleteListner deleteListener) {
        this.deleteListener = deleteListener;
        if (id_list != null && id_list.size() > 0) {
            final List<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < id_list.size(); i++) {
                long id = id_list.get(i);
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.getContentUri("external"), id);
                uriList.add(contentUri);
            }

            // The request is sent only when Utils.isLatestVersion is true; with a null or empty id
            // list no request is made and no callback fires.
            if (Utils.isLatestVersion()) {
               requestWritePermission(getActivity(), uriList, REQUEST_DEL_PERM_MODIFY);

            }
        }
    }

}
