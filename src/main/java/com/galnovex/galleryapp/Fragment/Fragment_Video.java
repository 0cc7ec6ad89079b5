/*
 * Shows the device's videos grouped into folders in a grid, and lets the user open, create, delete
 * and rename folders or go to the vault screens. A CursorLoader with id 102 queries MediaStore
 * video rows. onLoadFinished passes the cursor to getVideosAsyncTask, which groups the rows into
 * DirectoryModel entries off the main thread; its onPostExecute puts a null entry at index 0 for
 * the new-folder tile and hands the list to VideoAdapter. Selection state lives in VideoAdapter's
 * static booleanArray and sSelectionFlag, read by the same positions as mVideosModel. Deletion
 * goes through a MediaStore delete request answered in onActivityResult, or through direct file
 * deletion in deleteAsyncTask.
 */
package com.galnovex.galleryapp.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.galnovex.galleryapp.Activity.GalleryVideoGridActivity;
import com.galnovex.galleryapp.Adapter.VideoAdapter;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own loader callback, so loader 102 started in onCreateView and restartLoader
 * delivers its cursors to onCreateLoader and onLoadFinished here.
 */
public class Fragment_Video extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Folder list shown by the grid. Its positions match adapter positions and
     * VideoAdapter.booleanArray indices, and index 0 holds the null new-folder entry. It is only
     * replaced in getVideosAsyncTask.onPostExecute, on the main thread.
     */
    private static ArrayList<DirectoryModel> mVideosModel = new ArrayList<>();
    /**
     * Set to the current instance in onCreateView, so getInstance returns null until a view has
     * been created at least once.
     */
    public static Fragment_Video fragment;
    public static ArrayList<String> scopyfilelist = new ArrayList<>();
    public static ArrayList<Long> scopyidslist = new ArrayList<>();

    /**
     * Request code passed with the MediaStore delete request, and matched in onActivityResult to
     * route the user's answer to deleteListener.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    public static int scopymoveFLAG = 0;
    /**
     * Adapter position of the folder last tapped outside selection mode. It is saved before the ad
     * helper runs, because goToNextActivity reads it later from that helper's callback.
     */
    static int selectedFolderIndex;
    /**
     * Set true in loadIntertitialAds when the interstitial type is "c"; nothing in this class sets
     * it back to false.
     */
    public static boolean isFromVIDFragmentAdClick = false;

    ImageView deleteButton, renameButton,lockButton;
    GridView gridView;
    RelativeLayout selectionToolbar;
    RecyclerView recyclerVideo;
    RelativeLayout defaultToolbar;
    TextView titleText, countText;
    VideoAdapter videoAdapter;
    ProgressBar progressBar;
    /**
     * Most recent cursor delivered by the loader. It is kept so the next delivery can be compared
     * with it, and it is read by the running getVideosAsyncTask. The loader owns and closes it,
     * which is why the closed checks elsewhere are needed.
     */
    private Cursor cursor1 = null;
    /**
     * The last task started to read cursor1.
     */
    private AsyncTask<Void, Void, String> videosTask;

    public static Fragment_Video getInstance() {
        return fragment;
    }

    /**
     * Callback for the pending MediaStore delete request, stored by deleteThisAlbums and invoked
     * from onActivityResult once the user answers.
     */
    FileDeleteListner deleteListener = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        try {
            fragment = this;
            // The loader starts here only when storage permission is held; otherwise the first
            // load waits for restartLoader in onResume, which runs only on API 29.
            if (Utils.hasStoragePermission(getActivity())) {
                try {
                    getLoaderManager().initLoader(102, null, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            selectionToolbar = view.findViewById(R.id.toolbar);
            defaultToolbar = view.findViewById(R.id.default_toolbar);
            countText = view.findViewById(R.id.tv_count);
            deleteButton = view.findViewById(R.id.iv_delete);
            renameButton = view.findViewById(R.id.iv_rename);
            gridView = view.findViewById(R.id.gridView);
            recyclerVideo = view.findViewById(R.id.recycler_Video);
            titleText = view.findViewById(R.id.mTxtTitle);
            progressBar = view.findViewById(R.id.mPb);
            lockButton = view.findViewById(R.id.mIv_Lock);

            titleText.setText(getResources().getString(R.string.videos));
            gridView.setNumColumns(3);
            // Position 0 is always the new-folder tile, because onPostExecute places a null entry
            // there. Any other position is either a selection toggle or a folder to open.
            videoAdapter = new VideoAdapter(getActivity(), new VideoAdapter.setVideoOnClickListsner() {
                @Override
                public void onVideoItemClick(int position) {
                    if (position == 0) {
                        createNewFolder();
                    } else {
                        // In selection mode the toolbar follows the count from getCheckedCount. A
                        // count of 0 leaves selection mode and restores the default toolbar. A
                        // count of 1 allows rename unless Utils.isLatestVersion() is true. A count
                        // above 1 hides rename and lock.
                        if (VideoAdapter.sSelectionFlag) {
                            try {
                                int checked_count = getCheckedCount();
                                countText.setText(checked_count + " " + getResources().getString(R.string.folder_select));

                                if (checked_count == 0) {
                                    Global.printLog("tag", "0");
                                    selectionToolbar.setVisibility(View.GONE);
                                    defaultToolbar.setVisibility(View.VISIBLE);
                                    lockButton.setVisibility(View.VISIBLE);

                                    VideoAdapter.sSelectionFlag = false;
                                    videoAdapter.notifyDataSetChanged();
                                }
                                // Rename is offered only for exactly one folder, because the
                                // rename handler acts on getCheckedDirectories().get(0) alone.
                                if (checked_count == 1) {
                                    Global.printLog("tag", "1");
                                    if (Utils.isLatestVersion()) {
                                        renameButton.setVisibility(View.GONE);
                                    } else {
                                        renameButton.setVisibility(View.VISIBLE);
                                    }
                                    lockButton.setVisibility(View.GONE);
                                    selectionToolbar.setVisibility(View.VISIBLE);
                                    defaultToolbar.setVisibility(View.GONE);
                                }
                                if (checked_count > 1) {
                                    Global.printLog("tag", ">1");
                                    lockButton.setVisibility(View.GONE);
                                    renameButton.setVisibility(View.GONE);
                                    selectionToolbar.setVisibility(View.VISIBLE);
                                    defaultToolbar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Global.isFastClick drops a quick repeated tap, so one folder tap
                            // cannot launch the ad helper and the grid activity twice.
                            if (Global.isFastClick()) {
                                return;
                            }

                            try {
                                selectedFolderIndex = position;
                                loadIntertitialAds();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onVideoItemLongClick() {
                    // A long press only enters selection mode; if the mode is already on, it does
                    // nothing, to avoid a redundant redraw.
                    if (!VideoAdapter.sSelectionFlag) {
                        VideoAdapter.sSelectionFlag = true;
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            });
            recyclerVideo.setAdapter(videoAdapter);

            ViewCompat.setNestedScrollingEnabled(recyclerVideo, true);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                                    // There are two delete paths. When Utils.isLatestVersion() is
                                    // true, the MediaStore ids of every video in the checked
                                    // folders are sent to the system for user consent. Otherwise
                                    // deleteAsyncTask deletes the files directly. Either way the
                                    // dialog closes as soon as the work starts, not when it
                                    // finishes.
                                    if (Utils.isLatestVersion()) {
                                        ArrayList<DirectoryModel> selected_directories = getCheckedDirectories();
                                        ArrayList<Long> selected_dirs_ids = new ArrayList<>();
                                        for (int i = 0; i < selected_directories.size(); i++) {
                                            // Ids from all checked folders are merged. For
                                            // example, checked folders holding 3 and 2 videos give
                                            // 5 ids, and so 5 content URIs in a single system
                                            // request.
                                            selected_dirs_ids.addAll(selected_directories.get(i).getIds());
                                        }
                                        deleteThisAlbums(selected_dirs_ids, new FileDeleteListner() {
                                            @Override
                                            public void onDeleteSuccess() {
                                                selectionToolbar.setVisibility(View.GONE);
                                                defaultToolbar.setVisibility(View.VISIBLE);
                                                lockButton.setVisibility(View.VISIBLE);
                                                clearSelection();
                                                restartLoader();
                                            }

                                            @Override
                                            public void onDeleteFail() {
                                            }
                                        });
                                    } else {
                                        new deleteAsyncTask().execute();
                                    }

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
                public void onClick(View v) {
                    if (Global.isFastClick()) {
                        return;
                    }

                    // When Utils.isLatestVersion() is true, renaming is refused with a toast
                    // instead of being attempted.
                    if(Utils.isLatestVersion()){
                        Toast.makeText(getActivity(), R.string.not_sup_msg, Toast.LENGTH_SHORT).show();
                    }else {
                        try {

                            // The folder to rename is the parent directory of the first file in
                            // the single checked folder. All of that folder's file paths are
                            // passed on so each one can be rescanned afterwards.
                            ArrayList<String> filePaths = getCheckedDirectories().get(0).getFilePath();
                            Rename rename = new Rename(new Rename.OnClickListener() {
                                @Override
                                public void Rename_Btn(View v, Dialog mDialog, String newName) {
                                    try {
                                        new RenameAsyncTask(filePaths, newName).execute(new String[]{});
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void Cancel_Btn(View v, Dialog mDialog) {

                                }
                            });
                            Bundle nameBundle = new Bundle();

                            // The dialog is prefilled through the "filename" argument with the
                            // directory's current name, taken from the first file's parent.
                            nameBundle.putString("filename", new File(filePaths.get(0)).getParentFile().getName());
                            rename.setArguments(nameBundle);

                            rename.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.isFastClick()) {
                        return;
                    }

                    // If no security answer has been saved yet, the user is sent to
                    // SecurityQueActivity first; otherwise LockActivity opens.
                    if(new SharePrferenceHelper(getActivity()).getStringPreference("securityQuestionAnswer") == null){
                        startActivity(new Intent(getActivity(), SecurityQueActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(), LockActivity.class));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Folders in this grid come only from MediaStore video rows, so a folder with no video would
     * never appear. The dialog handler therefore creates the directory under
     * Utils.getPicturesFile() and copies a bundled raw video into it, giving the new folder one
     * row.
     */
    private void createNewFolder() {
        try {
            NewFolder newFolder = new NewFolder(new NewFolder.OnClickListener() {
                @Override
                public void Rename_Btn(View mView, Dialog dialog, String text) {
                    try {
                        File file = new File(Utils.getPicturesFile(), text);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The copy is named after the raw resource entry plus ".mp4". It is
                        // skipped if that file already exists, so creating the same folder again
                        // does not overwrite it.
                        String rawName = getResources().getResourceEntryName(R.raw.zvideo_folder);
                        File dFile = new File(file, rawName + ".mp4");
                        if (!dFile.exists()) {
                            try (InputStream in = getResources().openRawResource(R.raw.zvideo_folder);
                                 OutputStream out = new FileOutputStream(dFile)) {
                                // Copies in 1024-byte chunks until read returns -1. The
                                // try-with-resources block closes both streams even when a copy
                                // fails partway.
                                byte[] buff = new byte[1024];
                                int read;
                                while ((read = in.read(buff, 0, buff.length)) != -1) {
                                    out.write(buff, 0, read);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Both the directory and the copied video are scanned. The reload happens
                        // only on the callback for the video, since only then does its MediaStore
                        // row exist. Scan callbacks arrive off the main thread, hence
                        // runOnUiThread.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath(), dFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        try {
                                            if (path.equals(dFile.getAbsolutePath())) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        restartLoader();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void Cancel_Btn(View mView, Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            newFolder.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts checked positions across every index of mVideosModel, including the placeholder at
     * index 0. The result drives the toolbar state in the item-click handler.
     */
    private Integer getCheckedCount() {
        Integer checkCount = 0;
        for (int i = 0; i < mVideosModel.size(); i++) {
            if (VideoAdapter.booleanArray.get(i)) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * Runs the ad helper and passes it a listener whose onGoToNext opens the folder saved in
     * selectedFolderIndex. The folder therefore opens only if the helper calls back.
     */
    private void loadIntertitialAds() {
        String interstitialType = new AdsIDPrefManager(getActivity()).getString(AdConstants.INTERSTITIAL_TYPE);
        if (interstitialType.equalsIgnoreCase("c")) {
            isFromVIDFragmentAdClick = true;
        }
        new MainMiddleHelper(getActivity(), new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {
                goToNextActivity();
            }
        }, false);
    }

    /**
     * The intent carries only mediatype 1 and the folder name. The file paths, durations and ids
     * travel through GalleryVideoGridActivity's static lists, which are cleared and refilled
     * before startActivity so the new screen reads the tapped folder and not the previous one.
     */
    public void goToNextActivity() {
        try {
            Intent intent = new Intent(getActivity(), GalleryVideoGridActivity.class);
            intent.putExtra("mediatype", 1);
            intent.putExtra("directoryname",new File(mVideosModel.get(selectedFolderIndex).getFolderName()).getName());
            GalleryVideoGridActivity.mdataList.clear();
            GalleryVideoGridActivity.mdataList.addAll(mVideosModel.get(selectedFolderIndex).getFilePath());
            GalleryVideoGridActivity.mDurationList.clear();
            GalleryVideoGridActivity.mDurationList.addAll(mVideosModel.get(selectedFolderIndex).getDuration());
            GalleryVideoGridActivity.mIdList.clear();
            GalleryVideoGridActivity.mIdList.addAll(mVideosModel.get(selectedFolderIndex).getIds());
            getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties the checked states and leaves selection mode. Any exception is swallowed, so this
     * can be called from scan callbacks without checking the adapter first.
     */
    void clearSelection() {
        try {
            VideoAdapter.booleanArray.clear();
            VideoAdapter.sSelectionFlag = false;
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Handles only REQUEST_DEL_PERM_MODIFY. RESULT_OK means the user approved the deletion; any
     * other code counts as a failure. With no stored listener, neither a toast nor a callback
     * occurs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            if (resultCode == Activity.RESULT_OK) {
                if (deleteListener != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                    deleteListener.onDeleteSuccess();
                }
            } else {
                if (deleteListener != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                    deleteListener.onDeleteFail();
                }
            }
        }
    }

    /**
     * Runtime permission checks exist only from API 23; below that, storage permission is granted
     * at install, so true is returned.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * MediaStore.createDeleteRequest exists from API 30. The system shows one confirmation for
     * every URI in the list, and the answer returns with the given request code. If the sender
     * fails to start, the error is only printed and deleteListener is never called.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int requestCodeModifyPermission) {
        PendingIntent pi = MediaStore.createDeleteRequest(context.getContentResolver(), uriList);
        try {
            getActivity().startIntentSenderForResult(pi.getIntentSender(), requestCodeModifyPermission, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the checked folders in grid order, matching booleanArray entries to mVideosModel
     * indices. Any exception yields the folders gathered so far, possibly an empty list.
     */
    ArrayList<DirectoryModel> getCheckedDirectories() {
        ArrayList<DirectoryModel> checkedDirectories = new ArrayList<>();
        try {
            for (int i = 0; i < mVideosModel.size(); i++) {
                if (VideoAdapter.booleanArray.get(i)) {
                    try {
                        checkedDirectories.add(mVideosModel.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return checkedDirectories;
    }

    /**
     * Deletes the files of every checked folder directly with File.delete, then scans each deleted
     * path so MediaStore drops its row. The UI is reset either from the scan callback for the last
     * checked path or from onPostExecute, never from both.
     */
    @SuppressLint("StaticFieldLeak")
    class deleteAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        ArrayList<String> deletedPaths = new ArrayList<>();
        ArrayList<String> checkedFiles = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                ArrayList<DirectoryModel> checkedDirectories = getCheckedDirectories();
                for (int i = 0; i < checkedDirectories.size(); i++) {
                    checkedFiles.addAll(checkedDirectories.get(i).getFilePath());
                }
                for (int i = 0; i < checkedFiles.size(); i++) {
                    File file = new File(checkedFiles.get(i));
                    // The && short-circuits, so a path outside "/storage/emulated/0/" is never
                    // passed to delete and never added to deletedPaths.
                    if (checkedFiles.get(i).startsWith("/storage/emulated/0/") && file.delete()) {
                        deletedPaths.add(file.getAbsolutePath());
                        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    // Only the callback for the last checked path resets the UI.
                                    // For example, with files a, b and c all deleted, the
                                    // callbacks for a and b are ignored and c's callback dismisses
                                    // the dialog and reloads.
                                    if (path.equals(checkedFiles.get(checkedFiles.size() - 1))) {
                                        try {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    selectionToolbar.setVisibility(View.GONE);
                                                    defaultToolbar.setVisibility(View.VISIBLE);
                                                    lockButton.setVisibility(View.VISIBLE);

                                                    clearSelection();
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A last path that was not deleted, or no path at all, is never scanned, so the reset
            // happens here instead.
            if (checkedFiles.isEmpty() || !deletedPaths.contains(checkedFiles.get(checkedFiles.size() - 1))) {
                progressDialog.dismiss();
                selectionToolbar.setVisibility(View.GONE);
                defaultToolbar.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.VISIBLE);

                clearSelection();
                restartLoader();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is indeterminate and not cancelable, so the user cannot leave it
            // while deletion runs. It is dismissed only by one of the two reset paths.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.delete), getResources().getString(R.string.delete_your_file), true, false);

        }
    }

    @SuppressLint("StaticFieldLeak")
    class RenameAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        ArrayList<String> filePaths = new ArrayList<>();
        List<String> resultPaths = new ArrayList<>();
        String newName;

        RenameAsyncTask(ArrayList<String> filePaths, String newName) {
            this.filePaths = filePaths;
            this.newName = newName;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Example: filePaths [/a/Old/x.mp4] with newName "New" gives resultPaths [/a/Old,
                // /a/New, /a/New/x.mp4, /a/Old/x.mp4]. If renameTo fails, /a/New is left out, but
                // each file's new and old paths are still added.
                File prevDir = new File(filePaths.get(0)).getParentFile();
                resultPaths.add(prevDir.getAbsolutePath());
                File newDir = new File(prevDir.getParent() + "/" + newName);
                if (prevDir.renameTo(new File(prevDir.getParent() + "/" + newName))) {
                    try {
                        resultPaths.add(newDir.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < filePaths.size(); i++) {
                    try {
                        File file = new File(filePaths.get(i));
                        resultPaths.add(newDir.getAbsolutePath() + "/" + file.getName());
                        resultPaths.add(filePaths.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The last array element is the old path of the last file, and the scan callback
                // below waits for exactly that element.
                final String[] paths = resultPaths.toArray(new String[resultPaths.size()]);
                MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            if (path.equals(paths[paths.length - 1])) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        selectionToolbar.setVisibility(View.GONE);
                                        defaultToolbar.setVisibility(View.VISIBLE);
                                        lockButton.setVisibility(View.VISIBLE);

                                        clearSelection();
                                        restartLoader();
                                    }
                                });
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and non-cancelable; it is dismissed only by the scan callback for the
            // final path.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.rename), getResources().getString(R.string.rename_your_file), true, false);
        }
    }

    /**
     * Loader 102 selects every external video with the columns used by getVideos. Rows are ordered
     * newest-modified first, with ties broken by bucket name ascending. Any other id gets no
     * loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 102:
                return new CursorLoader(getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Video.VideoColumns._ID,
                                MediaStore.Video.VideoColumns.BUCKET_ID,
                                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Video.VideoColumns.DATA,
                                MediaStore.Video.VideoColumns.SIZE,
                                MediaStore.Video.VideoColumns.DURATION,
                                MediaStore.Video.VideoColumns.DATE_MODIFIED
                        },
                        null,
                        null,
                        MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC " + "," +
                                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        Global.printLog("VIDEO","onLoadFinished:11 ");
        // A reload whose rows match the previous cursor is not rebuilt, but it is kept for the next
        // comparison, since the loader closes the cursor it replaces. A closed cursor on either
        // side drops the reload. While a task still reads cursor1, comparing would move it under
        // the task and the loader then closes it, so the new cursor is read again instead.
        if (cursor1 != null && videosTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (cursor1.isClosed() || cursor.isClosed())
                return;
            if (Fragment_Recent.cursorDataEquals(cursor1, cursor)) {
                Log.e("VIDEO_CURSOR", "onLoadFinished: equal ");
                cursor1 = cursor;
                return;
            } else {
                Log.e("VIDEO_CURSOR", "onLoadFinished: not equal ");
            }
        }
        cursor1 = cursor;
        joinCursors();
    }

    /**
     * Shows the progress bar and starts grouping on cursor1. The task is kept in videosTask so the
     * next onLoadFinished can tell whether it is still reading. A null cursor starts nothing and
     * leaves the progress bar unchanged.
     */
    private void joinCursors() {
        if (cursor1 != null) {
            progressBar.setVisibility(View.VISIBLE);
            videosTask = new getVideosAsyncTask(cursor1, progressBar).execute();
        }
    }

    /**
     * Nothing is released here. cursor1 may still point at a cursor the loader closes, which the
     * isClosed checks in onLoadFinished and doInBackground account for.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Turns a video cursor into a folder list on a background thread and publishes it on the main
     * thread. The progress bar is held through a WeakReference.
     */
    private final class getVideosAsyncTask extends AsyncTask<Void, Void, String> {
        WeakReference<Cursor> cursorRef;
        WeakReference<ProgressBar> progressBarRef;
        Cursor cursor;
        ArrayList<DirectoryModel> newFolders;

        public getVideosAsyncTask(Cursor videosCursor, ProgressBar progressBar) {
            progressBarRef = new WeakReference<>(progressBar);
            cursorRef = new WeakReference<>(videosCursor);
            cursor = cursorRef.get();
        }

        // Inserts null placeholders at ad positions when the network is available
        private ArrayList<DirectoryModel> checkNAddAdObj(ArrayList<DirectoryModel> list) {
            // Placeholders are added only when the network is up and there are at least two
            // entries. A null goes in at index 1, and after that one goes in at i + 1 whenever (i
            // - 1) is a multiple of AdConstants.ADP_ADS_INDEX. Because the list grows during the
            // loop, later indices count nulls already inserted.
            if (Global.isNetworkAvailable(getContext()) && list != null && list.size() >= 2) {
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        if (i == 1) {
                            list.add(i, null);
                        } else if ((i - 2 + 1) % AdConstants.ADP_ADS_INDEX == 0) {
                            list.add(i + 1, null);
                        }
                    }
                }
            }
            return list;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A cursor closed by the loader in the meantime is skipped. newFolders then stays
            // null, and onPostExecute keeps the previous mVideosModel.
            if (cursor != null && !cursor.isClosed()) {
                newFolders = getVideos(cursor);
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The new list replaces mVideosModel only here, on the main thread, so a tap during
                // the scan reads the list the grid shows.
                if (newFolders != null) {
                    mVideosModel = newFolders;
                }
                // Index 0 ends up holding exactly one null. A reused previous list already starts
                // with null and is left alone, while a fresh list gets one inserted. An empty
                // result becomes a single null entry, so the new-folder tile still shows.
                if (mVideosModel != null) {
                    if (mVideosModel.size() > 0) {
                        if (mVideosModel.get(0) != null) {
                            mVideosModel.add(0, null);
                        }
                    } else if (mVideosModel.size() == 0) {
                        mVideosModel.add(0, null);
                    }
                }
                progressBarRef.get().setVisibility(View.GONE);
                videoAdapter.setList(mVideosModel);
                videoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Groups rows by bucket display name, ignoring case. Because the cursor is newest-first,
         * folders appear in the order of their most recently modified video. Example: rows
         * (Camera, a), (Clips, b), (camera, c) give Camera [a, c] and Clips [b], and the name
         * keeps the first spelling seen.
         */
        private ArrayList<DirectoryModel> getVideos(Cursor cursor) {
            // A new list object is built here. It reaches mVideosModel and the adapter in
            // onPostExecute.
            ArrayList<DirectoryModel> folders = new ArrayList<>();
            try {
                int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                // With an empty cursor, moveToFirst fails but the do-while still runs once. The
                // first getLong then throws inside the inner try, is caught, and moveToNext ends
                // the loop, leaving the list empty.
                cursor.moveToFirst();
                boolean isFound = false;
                int folderIndex = 0;
                do {
                    try {
                        long cur_duration = cursor.getLong(durationColumn);
                        String cur_path = cursor.getString(dataColumn);
                        String folder = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        // Rows with a missing or blank bucket name are gathered under the folder
                        // name "0".
                        if (folder == null || folder.isEmpty()) {
                            folder = "0";
                        }
                        long cur_id = cursor.getLong(idColumn);
                        // rows without a file path are skipped through the resulting exception
                        new File(cursor.getString(dataColumn)).getParentFile();
                        // Linear search for an existing folder. Breaking on a match keeps
                        // folderIndex pointing at it, and isFound is reset to false for each
                        // non-match before the break.
                        for (int i = 0; i < folders.size(); i++) {
                            try {
                                if (folders.get(i).getFolderName().equalsIgnoreCase(folder)) {
                                    isFound = true;
                                    folderIndex = i;
                                    break;
                                }
                                isFound = false;
                            } catch (Exception e) {
                            }
                        }
                        // Each match builds new path, id and duration lists (old entries plus the
                        // current row) and sets them on the model. The three lists stay equal in
                        // length and in the same order.
                        if (isFound) {
                            try {
                                ArrayList<String> tempFilePaths = new ArrayList<>();
                                tempFilePaths.addAll(folders.get(folderIndex).getFilePath());
                                tempFilePaths.add(cur_path);
                                ArrayList<Long> tempDuration = new ArrayList<>();
                                tempDuration.addAll(folders.get(folderIndex).getDuration());
                                tempDuration.add(cur_duration);
                                ArrayList<Long> ids = new ArrayList<>();
                                ids.addAll(folders.get(folderIndex).getIds());
                                ids.add(cur_id);
                                folders.get(folderIndex).setFilePath(tempFilePaths);
                                folders.get(folderIndex).setIds(ids);
                                folders.get(folderIndex).setDuration(tempDuration);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ArrayList<String> tempFilePaths = new ArrayList<>();
                                tempFilePaths.add(cur_path);
                                ArrayList<Long> tempIds = new ArrayList<>();
                                tempIds.add(cur_id);
                                ArrayList<Long> tempDuration = new ArrayList<>();
                                tempDuration.add(cur_duration);
                                DirectoryModel curVideoDirectory = new DirectoryModel(folder, tempFilePaths, tempIds, tempDuration);
                                folders.add(curVideoDirectory);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return folders;
        }
    }

    /**
     * Reloads the folder list every time the fragment resumes, subject to the version check in
     * restartLoader.
     */
    @Override
    public void onResume() {
        super.onResume();
        restartLoader();
    }

    /**
     * Only on API 29 is the loader restarted explicitly; on other versions the CursorLoader's own
     * content observer delivers changes. On API 29 this also creates the loader if onCreateView
     * skipped it for lack of permission.
     */
    private void restartLoader() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            getLoaderManager().restartLoader(102, null, this);
        }
    }

    public void deleteThisAlbums(ArrayList<Long> selected_dirs_Ids, FileDeleteListner deleteListener) {
        this.deleteListener = deleteListener;
        if (selected_dirs_Ids != null && selected_dirs_Ids.size() > 0) {
            List<Uri> deleteMediaUri = new ArrayList<>();
            for (int i = 0; i < selected_dirs_Ids.size(); i++) {
                long fid = selected_dirs_Ids.get(i);
                deleteMediaUri.add(ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), fid));
            }
            // The request is sent only when Utils.isLatestVersion() is true, since
            // createDeleteRequest needs API 30.
            if (Utils.isLatestVersion()) {
                requestWritePermission(getActivity(), deleteMediaUri, REQUEST_DEL_PERM_MODIFY);
            }
        }
    }

}
