/*
 * Shows every image and video on the external MediaStore volume, newest first, in a three-column
 * grid grouped under day headers, and lets the user select items to share or delete, or tap one to
 * open the viewer. A CursorLoader queries the files table, and onLoadFinished hands each new
 * cursor to a background task. The task turns the cursor into models, a path list, an id list and
 * day sections, and its onPostExecute passes them to the inner adapter and the sectioned wrapper.
 * Selection mode is a static flag read by the adapter and toggled by madepterSelection. Deletion
 * ends in refreshData, which trims the list and runs the query again.
 */
package com.galnovex.galleryapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnovex.galleryapp.Activity.GalleryImageViewerActivity;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.Model.GalleryModel;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.VaultFunction.Activity.LockActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.SecurityQueActivity;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;
import com.galnovex.galleryapp.lib.SimpleSectionedGridAdapter;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Fragment_Recent extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Request code used to launch the system delete request, and matched again in onActivityResult
     * to route its result to deleteListener.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 333;
    /**
     * Static, so it outlives any one fragment; onCreateView resets it to false, and the adapter's
     * getView and click handlers read it to decide how a cell looks and what a tap does.
     */
    public static Boolean sSelection_FLAG = Boolean.FALSE;
    /**
     * The list the grid shows. onPostExecute replaces the reference with a newly built list
     * instead of filling it in place, and refreshData removes deleted models from it.
     */
    public static ArrayList<GalleryModel> galleryModels = new ArrayList<>();
    /**
     * File paths in the same order as galleryModels; goToNextActivity copies them into the
     * viewer's own list.
     */
    public static ArrayList<String> mDataList = new ArrayList<>();
    /**
     * MediaStore ids in the same order as mDataList, copied alongside it into the viewer.
     */
    public static ArrayList<Long> mIdList = new ArrayList<>();
    /**
     * Started on the first grid tap when a counter time is configured; its onFinish sets
     * isFristClick back to true so a later tap passes through loadIntertitialAds again. onDestroy
     * cancels it.
     */
    public static CountDownTimer countDownTimer;
    public static boolean isFromVideo = false;
    /**
     * While true, a grid tap goes through loadIntertitialAds before the viewer opens;
     * goToNextActivity clears it and only the timer's onFinish sets it again.
     */
    public static boolean isFristClick = true;
    /**
     * Placeholder request built in onCreateView; each grid cell passes it to Glide as the
     * thumbnail shown while the real image loads.
     */
    public static RequestBuilder<Drawable> thumbRequest;
    /**
     * Set to true in loadIntertitialAds, before the helper is created, when the stored
     * interstitial type equals "c", ignoring case.
     */
    public static boolean isFromRECENTFragmentAdClick = false;
    /**
     * Holds the most recent instance whose view was created, so it is null until onCreateView
     * first runs.
     */
    private static Fragment_Recent mInstance;
    ImageAdapter adapter1;
    /**
     * Wraps adapter1 and inserts a header row at each position set through setSections.
     */
    SimpleSectionedGridAdapter mAdapter;
    OnSelectionListener mCallback;
    RelativeLayout toolbar;
    LinearLayout mBottomLayout;
    ImageView mDeleteImg, mShareImg;
    ImageView cancelButton;
    TextView mPhotoLabel;
    TextView countText;
    TextView selectText;
    ImageView lockButton;
    RequestOptions thumbOptions;
    /**
     * Adapter position of the last tapped cell. It is also the index into mDataList and mIdList,
     * because the task fills those in the same order as the models.
     */
    int clickedPosition;
    /**
     * Stored by deleteThisAlbums and called from onActivityResult once the system delete dialog
     * returns.
     */
    FileDeleteListner deleteListener;
    private GridView grid;
    /**
     * Cursor from the latest load. It is replaced even when its data matches, so the next load is
     * compared against a cursor the loader still has open.
     */
    private Cursor cursor1 = null;
    /**
     * The last task started to read cursor1.
     */
    private AsyncTask<Void, Void, String> recentTask;
    /**
     * Shown by joinCursors when a task starts and hidden in onPostExecute.
     */
    private ProgressBar mPb;

    /**
     * Leaves mCallback null; onCreateView then fills it from the host activity if that activity
     * implements OnSelectionListener.
     */
    public Fragment_Recent() {
    }

    /**
     * With the no-arg constructor (a recreated fragment) onCreateView takes the listener from the
     * activity.
     */
    @SuppressLint("ValidFragment")
    public Fragment_Recent(OnSelectionListener mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Compares two cursors by row count, then row by row on the DATA column only. Either cursor
     * null, or different counts, gives false. For example, two three-row cursors with the same
     * paths in the same order give true, and the same paths in a different order give false. Both
     * cursors are moved, and are left at their last row or past it.
     */
    public static boolean cursorDataEquals(Cursor cursor1, Cursor cursor2) {
        if (cursor1 == null || cursor2 == null)
            return false;

        Log.e("TAG", "cursorDataEquals:1 " + cursor1.getCount());
        Log.e("TAG", "cursorDataEquals:2 " + cursor2.getCount());

        if (cursor1.getCount() != cursor2.getCount())
            return false;

        cursor1.getColumnCount();
        cursor1.moveToFirst();
        cursor2.moveToFirst();

        int columnFilepath_oldCursor = cursor1.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int columnFilepath_newCursor = cursor2.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        Log.e("NEW", "cursorDataEquals: " + columnFilepath_newCursor + "...." + columnFilepath_oldCursor);
        // With equal counts, both calls fail together only when the counts are zero, so two empty
        // cursors count as equal.
        if (!cursor1.moveToFirst() || !cursor2.moveToFirst())
            return true;

        // Two null paths in the same row are treated as equal. A non-null old path against a null
        // new one fails equals.
        do {
            String dataOld = cursor1.getString(columnFilepath_oldCursor);
            String dataNew = cursor2.getString(columnFilepath_newCursor);
            if (dataOld == null && dataNew != null)
                return false;
            if (dataOld != null && !dataOld.equals(dataNew))
                return false;
        } while (cursor1.moveToNext() && cursor2.moveToNext());

        return true;
    }

    /**
     * Returns null until some instance has created its view.
     */
    public static Fragment_Recent getInstance() {
        return mInstance;
    }

    /**
     * Guesses the type from the file name's extension alone through URLConnection's name map. For
     * example, "a.jpg" maps to "image/jpeg" and gives true. A name with an unknown extension maps
     * to null and gives false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Same extension-based guess as isImageFile, matching types that start with "video".
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Does nothing when there is no cursor. Otherwise it shows the progress bar and starts a task
     * that captures cursor1 as it is now. recentTask keeps the task so onLoadFinished can check
     * whether it is still running.
     */
    private void joinCursors() {
        if (cursor1 != null) {
            mPb.setVisibility(View.VISIBLE);
            recentTask = new getRecentDataAsyncTask(mPb).execute();
        }
    }

    /**
     * With a network connection, a MainMiddleHelper is created whose listener calls
     * goToNextActivity. Without one, the viewer opens directly. Either way the tap ends in
     * goToNextActivity.
     */
    private void loadIntertitialAds() {

        if (Global.isNetworkAvailable(getActivity())) {
            AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(getActivity());
            String interstialadtype = adsIDPrefManager.getString(AdConstants.INTERSTITIAL_TYPE);
            if (interstialadtype.equalsIgnoreCase("c")) {
                isFromRECENTFragmentAdClick = true;
            }
            new MainMiddleHelper(getActivity(),
                    new MainMiddleHelper.MyListener() {
                        @Override
                        public void onGoToNext() {
                            goToNextActivity();
                        }
                    }, true);

        } else {
            goToNextActivity();
        }
    }

    /**
     * Removes the deleted models, then leaves selection mode. selectedItems is keyed by position,
     * and positions shift once items are removed, so the marks are cleared rather than kept. The
     * query is run again so that the viewer's lists and the day sections follow the deletion.
     */
    private void refreshData(ArrayList<GalleryModel> deleledList) {
        // removeAll matches by GalleryModel.equals. After the first onPostExecute, adapter1 holds
        // this same list object, so the removal shows when madepterSelection(false) clears the
        // selection and redraws.
        galleryModels.removeAll(deleledList);
        // Loader id 101 is the only id onCreateLoader handles.
        getLoaderManager().restartLoader(101, null, this);
        try {
            // Leaving selection mode clears the position-keyed marks, which would otherwise point
            // at shifted items.
            madepterSelection(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaStore.createDeleteRequest exists only from API 30, hence the annotation. The user's
     * answer returns through onActivityResult under the given request code.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int code) {
        //Launches a system dialog to request user permission to modify a media file.
        PendingIntent pi = MediaStore.createDeleteRequest(context.getContentResolver(), uriList);
        try {
            // If launching fails, the failure is only logged and deleteListener is not called.
            startIntentSenderForResult(pi.getIntentSender(), code, null, 0, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the query again on resume only on API 29. On other versions onResume leaves the loader
     * as it is.
     */
    private void restartLoader() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            getLoaderManager().restartLoader(101, null, this);
        }
    }

    /**
     * Returns true when the back press may go on, meaning no cell is selected and selection mode
     * is off. Otherwise it leaves selection mode and returns false so the press is consumed. Any
     * exception, such as adapter1 not yet created, also gives true.
     */
    public Boolean backpresscall() {
        try {
            if (adapter1.getSelectedUris().size() == 0 && !sSelection_FLAG) {
                return true;
            } else {
                try {
                    madepterSelection(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Builds one content URI per model from its MediaStore id. Type "1" uses the images collection
     * and type "2" uses the videos collection. For example, an image with id 42 becomes the images
     * URI with "/42" appended. A null or empty list requests nothing, but the listener is still
     * stored.
     */
    public void deleteThisAlbums(ArrayList<GalleryModel> allImageList, FileDeleteListner listener) {
        deleteListener = listener;
        if (allImageList != null && allImageList.size() > 0) {
            List<Uri> urilist = new ArrayList<>();

            for (int i = 0; i < allImageList.size(); i++) {
                GalleryModel galleryModel = allImageList.get(i);
                long mediaId = galleryModel.getId();
                Uri uri = null;
                if (galleryModel.getMediaType().equals("1")) {
                    Uri queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    uri = ContentUris.withAppendedId(queryUri, mediaId);
                } else if (galleryModel.getMediaType().equals("2")) {
                    Uri queryUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                    uri = ContentUris.withAppendedId(queryUri, mediaId);
                }


                urilist.add(uri);
            }
            // requestModifyMedia passes the list on only when Utils.isLatestVersion() is true.
            requestModifyMedia(urilist);
        }
    }

    /**
     * On the first call after a reset, it clears isFristClick and, if a counter time in seconds is
     * stored, starts a timer that sets the flag back. For example, "30" gives a 30000 ms timer.
     * With no stored time no timer starts, so the flag stays false. It then copies the current
     * path and id lists into the viewer and opens it at clickedPosition.
     */
    public void goToNextActivity() {
        if (isFristClick) {
            isFristClick = false;
            AdsIDPrefManager adsIDPrefManager = new AdsIDPrefManager(getActivity());
            String fm_interstitial_time_sec = adsIDPrefManager.getString(AdConstants.INTERSTITIAL_COUNTER_TIME_HOME_SCREEN);
            if (fm_interstitial_time_sec != "" && !fm_interstitial_time_sec.isEmpty()) {
                int interstitial_time_millisecinput = 0;
                try {
                    // A stored value that is not a whole number ends in the RuntimeException below
                    // rather than a skipped timer.
                    interstitial_time_millisecinput = Integer.valueOf(fm_interstitial_time_sec) * 1000;
                    Log.e("TAG", "goToNextActivity: " + interstitial_time_millisecinput);
                } catch (NumberFormatException e) {
                    throw new RuntimeException(e);
                }
                // The one-second tick interval has no effect, since onTick is empty; only onFinish
                // matters.
                countDownTimer = new CountDownTimer(interstitial_time_millisecinput, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        isFristClick = true;

                    }
                }.start();
            }
        }

        Global.printLog("GALLERYIMAGEACTIVITY", "GalleryGrid:1 " + mDataList.size());
        Global.printLog("GALLERYIMAGEACTIVITY", "GalleryGrid:2 " + clickedPosition);
        try {
            Intent intent = new Intent(getActivity(), GalleryImageViewerActivity.class);
            intent.putExtra("mediatype", 1);
            intent.putExtra("currentposition", clickedPosition);

            // The contents are copied, not the list reference, so a later task replacing mDataList
            // does not change what the open viewer holds.
            GalleryImageViewerActivity.mdataList.clear();
            GalleryImageViewerActivity.mdataList.addAll(mDataList);

            GalleryImageViewerActivity.mIdList.clear();
            GalleryImageViewerActivity.mIdList.addAll(mIdList);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the toolbar between its normal and selection states. Selecting hides the label,
     * select and lock views, shows the count, cancel button and bottom bar, turns off view pager
     * paging, tells the callback and redraws the cells with check marks. Leaving reverses this,
     * hides the bottom bar as INVISIBLE so it keeps its space, and clears all marks. An exception,
     * such as a null mCallback, is logged after the steps before it have run.
     */
    public void madepterSelection(Boolean selecting) {
        try {
            if (selecting) {
                sSelection_FLAG = true;
                mPhotoLabel.setVisibility(View.GONE);
                selectText.setVisibility(View.GONE);
                countText.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                // Paging is turned off here and turned back on when selection ends.
                MainActivity.mViewPager.setPagingEnabled(false, false);
                mCallback.OnSelection();
                adapter1.notifyDataSetChanged();
            } else {
                sSelection_FLAG = false;
                mPhotoLabel.setVisibility(View.VISIBLE);
                selectText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
                lockButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.INVISIBLE);
                MainActivity.mViewPager.setPagingEnabled(true, false);
                mCallback.OnClearSelection();
                // clearSelection also resets the count text and redraws, so no separate notify is
                // needed on this branch.
                adapter1.clearSelection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on a first creation. On a recreation, onCreateView's initLoader reattaches to the
        // loader that already exists. Calling initLoader twice with id 101 reuses the same loader.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(101, null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Other request codes are left to the superclass.
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            try {
                // RESULT_OK means the user approved the system delete dialog. In the delete flow,
                // onDeleteSuccess then runs refreshData. onDeleteFail does nothing there beyond
                // the toast shown here.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the last one, as judged by Global.isFastClick, are ignored
        // for every button below.
        if (Global.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_select:
                try {
                    madepterSelection(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_share:
                try {
                    // With nothing selected, only a warning toast is shown.
                    if (adapter1.getSelectedUris().size() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.item_select_warning), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // getSelectedUris returns a new list, so clearing the selection before
                            // startActivity does not empty the stream extra already attached.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND_MULTIPLE);
                            share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            share.setType("image/*");
                            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, adapter1.getSelectedUris());
                            madepterSelection(false);
                            AppOpenManager.isFromApp = true;
                            getActivity().startActivity(share);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.iv_delete:
                try {
                    if (adapter1.getSelectedUris().size() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.item_select_warning), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            DialogFragment dialogFragment = new Delete(new Delete.OnDeleteListener() {
                                @Override
                                public void Cancel_Btn(View v, Dialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void Delete_Btn(View v, Dialog dialog) {
                                    try {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // Captured before the dialog's work starts; it is final so
                                        // the success listener can pass the same models to
                                        // refreshData later.
                                        final ArrayList<GalleryModel> selectedModels = adapter1.getSelectedModels();

                                        // On newer versions the deletion waits for the system
                                        // dialog and refreshes in the listener. Otherwise, files
                                        // are deleted here and the list is refreshed at once.
                                        if (Utils.isLatestVersion()) {

                                            deleteThisAlbums(selectedModels, new FileDeleteListner() {
                                                @Override
                                                public void onDeleteSuccess() {
                                                    try {
                                                        refreshData(selectedModels);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onDeleteFail() {

                                                }
                                            });
                                        } else {
                                            // Each model's file is deleted if it exists and its
                                            // row is removed through the content resolver. The
                                            // outcome of each file delete is only printed.
                                            for (int i = 0; i < selectedModels.size(); i++) {
                                                File file = new File(selectedModels.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    if (file.delete()) {
                                                        System.out.println("file Deleted :" + selectedModels.get(i).getUri().getPath());
                                                    } else {
                                                        System.out.println("file not Deleted :" + selectedModels.get(i).getUri().getPath());
                                                    }
                                                }
                                                getActivity().getContentResolver().delete(selectedModels.get(i).getUri(), null, null);
                                            }

                                            // Runs once, after the whole loop.
                                            refreshData(selectedModels);
                                        }
                                        // Any exception in this handler is swallowed without
                                        // logging; the dialog has already been dismissed by then.
                                        return;
                                    } catch (Exception e) {
                                        return;
                                    }
                                }
                            });
                            dialogFragment.setCancelable(true);
                            dialogFragment.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // tv_cancel is the id bound to cancelButton in onCreateView.
            case R.id.tv_cancel:
                try {
                    madepterSelection(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Queries id, path, modification time in seconds and media type from the external files
        // table. It keeps rows whose media type is image or video and sorts them newest first. Any
        // id other than 101 gets null.
        if (id == 101) {
            Global.printLog("Tag", "created");
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MEDIA_TYPE};
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            Uri queryUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

            // No selection arguments are needed because the selection is built only from
            // MediaStore constants.
            return new CursorLoader(getActivity(), queryUri, projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        // Without storage permission the loader is not started here, though onActivityCreated
        // still starts it on a first creation.
        if (Utils.hasStoragePermission(getActivity())) {
            try {
                getLoaderManager().initLoader(101, null, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mInstance = this;
        // Covers the no-arg constructor, where mCallback is still null.
        if (mCallback == null && getActivity() instanceof OnSelectionListener) mCallback = (OnSelectionListener) getActivity();
        grid = rootView.findViewById(R.id.grid);
        grid.setNumColumns(3);

        toolbar = rootView.findViewById(R.id.toolbar);
        // Each newly created view starts outside selection mode, even though the flag is static.
        sSelection_FLAG = false;
        selectText = rootView.findViewById(R.id.tv_select);
        mPhotoLabel = rootView.findViewById(R.id.tv_photos);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        countText = rootView.findViewById(R.id.tv_count);
        lockButton = rootView.findViewById(R.id.mIv_Lock);
        mBottomLayout = rootView.findViewById(R.id.lv_bottom);
        mShareImg = rootView.findViewById(R.id.iv_share);
        mDeleteImg = rootView.findViewById(R.id.iv_delete);
        mPb = rootView.findViewById(R.id.mPb);

        // The placeholder drawable is loaded at its original size, with no disk caching and no
        // transformation.
        thumbOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();
        thumbRequest = Glide.with(getActivity()).load(R.drawable.thumb).apply(thumbOptions);


        // Starts from the current static galleryModels, so a recreated view shows the last built
        // list until a new task finishes.
        adapter1 = new ImageAdapter(getActivity(), galleryModels);
        mAdapter = new SimpleSectionedGridAdapter(getActivity(), adapter1, R.layout.grid_item_header, R.id.header_layout, R.id.header);
        mAdapter.setGridView(grid);
        grid.setAdapter(mAdapter);

        // A tap on the toolbar scrolls the grid back to the top.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.isFastClick()) {
                    return;
                }
                grid.smoothScrollToPosition(0);
            }
        });
        selectText.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        mDeleteImg.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Opens the security question screen when no stored answer exists, and the lock screen
        // otherwise. isFromVideo is set false before either one starts.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.isFastClick()) {
                    return;
                }
                SharePrferenceHelper sharePrferenceHelper = new SharePrferenceHelper(getActivity());
                isFromVideo = false;
                if (sharePrferenceHelper.getStringPreference("securityQuestionAnswer") == null) {
                    startActivity(new Intent(getActivity(), SecurityQueActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LockActivity.class));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is static. Cancelling it here skips its onFinish, so isFristClick stays false
        // if the timer had not finished.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Global.printLog("RECENTVERIFY", "onLoadFinished:11 ");
        // A fresh load with the same paths in the same order is not rebuilt, so the grid is rebuilt
        // only when the media set or its order changes. It is still kept for the next comparison,
        // because the loader closes the cursor it replaces. If either cursor is already closed,
        // nothing is compared or rebuilt. While a task still reads cursor1, comparing would move it
        // under the task and the loader then closes it, so the new cursor is read again instead.
        if (cursor1 != null && recentTask.getStatus() == AsyncTask.Status.FINISHED) {
            // A closed cursor cannot be read, so this load is dropped and cursor1 is left as it
            // was.
            if (cursor1.isClosed() || data.isClosed()) {
                return;
            }

            if (cursorDataEquals(cursor1, data)) {
                Log.e("RECENT_CURSOR", "onLoadFinished: equal ");
                cursor1 = data;
                return;
            } else {
                Log.e("RECENT_CURSOR", "onLoadFinished: not equal ");
            }

        }
        // cursor1 must be set before joinCursors, because the new task reads cursor1 when it is
        // constructed.
        cursor1 = data;
        joinCursors();
    }

    /**
     * Nothing is released here. cursor1 keeps its last value until the next load replaces it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // See restartLoader: only API 29 re-queries on every resume.
        restartLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        Global.printLog("onStart: ", "called");
    }

    /**
     * When Utils.isLatestVersion() is false, nothing is requested and the stored listener is never
     * called. The delete flow in onClick then takes its direct-delete branch instead.
     */
    public void requestModifyMedia(List<Uri> elements) {
        if (Utils.isLatestVersion()) {
            requestWritePermission(getActivity(), elements, REQUEST_DEL_PERM_MODIFY);
        }
    }

    /**
     * Implemented by the host, which is told when selection mode starts and when it ends.
     */
    public interface OnSelectionListener {
        void OnSelection();

        void OnClearSelection();
    }

    /**
     * Reads cursor1, as it was when the task was made, off the main thread and builds the sorted
     * item list and day sections in the task's own lists. Results reach the fragment's lists and
     * the adapter only in onPostExecute, on the main thread.
     */
    private final class getRecentDataAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * The task holds the progress bar weakly, so if the bar has been collected, get() returns
         * null and onPostExecute returns early.
         */
        WeakReference<ProgressBar> progressBarRef;
        /**
         * The field initializer reads cursor1 when the task is constructed, so a later load
         * replacing cursor1 does not change the cursor this task reads.
         */
        Cursor cursor = cursor1;
        /**
         * Every row classified as image or video, in cursor order until it is sorted.
         */
        ArrayList<GalleryModel> latestModels = new ArrayList<>();
        ArrayList<SimpleSectionedGridAdapter.Section> latestSections = new ArrayList<>();
        /**
         * models, paths and ids stay null until getRecentData reaches the list-building step,
         * which is why onPostExecute checks models for null.
         */
        ArrayList<GalleryModel> models;
        ArrayList<String> paths;
        ArrayList<Long> ids;

        public getRecentDataAsyncTask(ProgressBar progressBar) {
            progressBarRef = new WeakReference<>(progressBar);
        }

        /**
         * For each row, it reads the path, the modification time converted from seconds to
         * milliseconds (1,000 s becomes 1,000,000 ms) and the id. It keeps the row as type "1" or
         * "2" by the path's extension, and skips rows whose extension matches neither. A failing
         * row is logged and skipped without stopping the loop. It then sorts, builds the parallel
         * lists and records where each day's section starts.
         */
        private void getRecentData() {

            try {
                // On an empty cursor this move fails, the first read throws and is caught inside
                // the loop, and moveToNext ends it, leaving every list empty.
                cursor.moveToFirst();

                do {
                    try {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                        long timeInmillisec = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
                        long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                        if (isImageFile(filePath)) {
                            // The URI is the images collection URI with the row's id appended.
                            // Whether a row counts as image or video comes from its extension, not
                            // from the MEDIA_TYPE column.
                            Uri queryUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                            latestModels.add(new GalleryModel(queryUri, timeInmillisec, "1", mediaId, filePath));
                        } else if (isVideoFile(filePath)) {
                            Uri queryUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                            latestModels.add(new GalleryModel(queryUri, timeInmillisec, "2", mediaId, filePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Sorts newest first by the millisecond time. Collections.sort is stable, so items
                // with the same time keep their cursor order.
                Collections.sort(latestModels, new Comparator<GalleryModel>() {
                    @Override
                    public int compare(GalleryModel o1, GalleryModel o2) {
                        return o2.getTimeMillis().compareTo(o1.getTimeMillis());
                    }
                });

                Global.printLog("==getRecentData: ", latestModels.size() + "=");

                // New lists are built instead of clearing the old ones. The fragment and the
                // adapter keep their current lists until onPostExecute hands them the new ones.
                models = new ArrayList<>();
                paths = new ArrayList<>();
                ids = new ArrayList<>();

                String prevSection = "";
                // models, paths and ids are filled in the same order, so one index refers to the
                // same item in all three. The viewer relies on this through
                // currentposition.
                for (int i = 0; i < latestModels.size(); i++) {
                    Date date = new Date(latestModels.get(i).getTimeMillis());
                    // Day-month-year in the default locale and time zone. Items only share a
                    // section when this string is the same.
                    Format format = new SimpleDateFormat("dd-MM-yyyy");
                    String dateFormatted = format.format(date);

                    paths.add(String.valueOf(latestModels.get(i).getFilePath()));
                    ids.add(latestModels.get(i).getId());
                    // The list models carry the formatted day, while the file path goes into paths
                    // instead.
                    models.add(new GalleryModel(latestModels.get(i).getUri(), dateFormatted, latestModels.get(i).getTimeMillis(), latestModels.get(i).getMediaType(), latestModels.get(i).getId()));

                    // A section starts at the index of the first item whose day differs from the
                    // one before. Because the list is sorted, a day's items sit together. For
                    // example, days A, A, B give sections at positions 0 and 2.
                    if (!prevSection.equals(dateFormatted)) {
                        latestSections.add(new SimpleSectionedGridAdapter.Section(i, dateFormatted));
                        prevSection = dateFormatted;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // A cursor already closed by the loader is not read at all. models then stays null and
            // latestSections stays empty, and that empty array is still passed to setSections.
            if (cursor != null && !cursor.isClosed()) {

                Log.e("GALLERYIMAGEACTIVITY", "doInBackground: ");
                getRecentData();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // If the progress bar is gone, this returns before the lists and the adapter are
                // updated.
                progressBarRef.get().setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                Log.e("GALLERYIMAGEACTIVITY", "onPostExecute: ");
                // models is null when the cursor was skipped or when building failed before the
                // lists were created. The fragment's lists are then kept as they were.
                if (models != null) {
                    // Only the references are swapped, so a viewer that has already copied the old
                    // lists is unaffected.
                    galleryModels = models;
                    mDataList = paths;
                    mIdList = ids;
                }
                adapter1.setList(galleryModels);
                adapter1.notifyDataSetChanged();

                // Section positions are indexes into galleryModels, which the adapter has just
                // received.
                mAdapter.setSections(latestSections.toArray(new SimpleSectionedGridAdapter.Section[0]));
                mAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one cell per model, showing a thumbnail, a play icon for type "2" and, in selection
     * mode, a check mark. Selection is kept by position in selectedItems, so it applies only to
     * the list the positions were taken from.
     */
    class ImageAdapter extends BaseAdapter {
        View v;
        Activity activity;
        LayoutInflater inflater;
        ViewHolder holder;
        ArrayList<GalleryModel> items = new ArrayList<>();
        /**
         * A position that was never put reads as false.
         */
        SparseBooleanArray selectedItems = new SparseBooleanArray();

        ImageAdapter(Activity activity, ArrayList<GalleryModel> items) {
            this.activity = activity;
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.list_item_photo, null);
        }

        @SuppressLint("SetTextI18n")
        void clearSelection() {
            try {
                // Dropping the array removes every mark at once. The count text goes back to the
                // label alone, with no number.
                selectedItems = new SparseBooleanArray();
                countText.setText(getResources().getString(R.string.photo_select));
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks the positions in order, so the URIs come out in grid order. The list is new on
         * each call and empty when nothing is selected.
         */
        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> uriList = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedItems.get(i)) {
                        uriList.add(items.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return uriList;
        }

        /**
         * Same walk as getSelectedUris, returning the models themselves. The delete flow passes
         * these both to deletion and to refreshData.
         */
        ArrayList<GalleryModel> getSelectedModels() {
            ArrayList<GalleryModel> modelList = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedItems.get(i)) {
                        modelList.add(items.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return modelList;
        }

        /**
         * The catch returns 0 when items cannot be read, so the grid shows no cells.
         */
        public int getCount() {
            try {
                return items.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id, so ids are not stable across list replacement.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view reuses the holder stored in its tag, while a new view is inflated and
         * gets a new holder.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.photo = view.findViewById(R.id.ivPhoto);
                holder.checkBox = view.findViewById(R.id.rememberMeCheckBox);
                holder.picture = view.findViewById(R.id.picture);
                holder.playIcon = view.findViewById(R.id.ivVideoPlay);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // Loads the item's content URI through Glide with the shared placeholder as
                // thumbnail; failures here are ignored without logging.
                Glide.with(activity).load(items.get(position).getUri()).thumbnail(thumbRequest).into(holder.photo);
            } catch (Exception e) {
            }

            try {
                if (items.get(position).getMediaType().equalsIgnoreCase("2")) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // In selection mode each cell first shows an unchecked mark. Selected cells then
                // switch to the checked mark and show the picture overlay.
                if (sSelection_FLAG) {
                    holder.picture.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                    if (selectedItems.get(position)) {
                        holder.checkBox.setImageResource(R.drawable.ic_selected);
                        holder.picture.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.picture.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The listeners are set again on every bind, so the position they capture matches
                // the item now in this view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (sSelection_FLAG) {
                                try {
                                    // Flips this position's mark. If that leaves nothing selected,
                                    // selection mode ends, and the count text below is still
                                    // written afterwards. For example, three selected cells show
                                    // "3 " followed by the photo_select string.
                                    boolean newValue = !selectedItems.get(position);
                                    if (!newValue) holder.checkBox.setVisibility(View.GONE);
                                    if (newValue) holder.checkBox.setVisibility(View.VISIBLE);
                                    selectedItems.put(position, newValue);
                                    if (getSelectedUris().size() == 0) {
                                        madepterSelection(false);
                                    }
                                    notifyDataSetChanged();
                                    countText.setText(getSelectedUris().size() + " " + getResources().getString(R.string.photo_select));
                                } catch (Exception ie) {
                                    ie.printStackTrace();
                                }
                            } else {
                                // The fast-click check applies only to opening the viewer, not to
                                // toggling marks.
                                if (Global.isFastClick()) {
                                    return;
                                }
                                try {
                                    Global.printLog("GALLERYIMAGEACTIVITY", "imageclick: 2.." + position + "..." + mDataList.size() + "..." + items.size());
                                    clickedPosition = position;
                                    // The first tap after a reset goes through loadIntertitialAds,
                                    // which ends in goToNextActivity either through the helper's
                                    // listener or directly.
                                    if (Fragment_Recent.isFristClick) {
                                        loadIntertitialAds();
                                    } else {
                                        goToNextActivity();
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // A long press enters selection mode if needed, then performClick runs the click
                // listener, which toggles this cell so the pressed item is selected at once.
                // Returning true consumes the press.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            if (!sSelection_FLAG) {
                                madepterSelection(true);
                            }
                            v.performClick();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged, as onPostExecute
         * does.
         */
        public void setList(ArrayList<GalleryModel> mItemList) {
            Global.printLog("mImagesModel", "..." + mItemList.size());
            items = mItemList;
        }

        /**
         * Views of one cell, stored in the cell's tag so a recycled view skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            ImageView photo;
            ImageView checkBox;
            ImageView picture;
            ImageView playIcon;
        }
    }

}
