/*
 * Loads the device's videos from MediaStore, newest first, on an AsyncTask and shows them in a
 * three-column grid through ImagesItemAdapter. Only rows whose file exists and is non-empty are
 * kept. Taps add or remove a video in the selection list held by AddHideItemActivity, tagged with
 * type 2. Each tap also updates the class-level ImagesItemAdapter.selectionPosition collection and
 * the activity title. onCreateView must run before OnClick or notifyItemAdapter, because it sets
 * the context, the activity reference, the layout manager and the adapter they use.
 */
package com.galnovex.galleryapp.VaultFunction.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Activity.AddHideItemActivity;
import com.galnovex.galleryapp.VaultFunction.Adapter.ImagesItemAdapter;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AddHideModel;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AllImageModel;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.LegacyCompatFileProvider;

import java.io.File;
import java.util.ArrayList;

public class VideosFragment extends Fragment implements OnItemClickListener {
    /**
     * Set to the newest instance in onCreateView; null until one has been created.
     */
    public static VideosFragment fragment;
    /**
     * Holds the shared selection list that taps add to and remove from.
     */
    AddHideItemActivity addHideActivity;
    /**
     * Backing list whose indexes match the adapter positions; AllVideosPath replaces it on each
     * load.
     */
    private ArrayList<AllImageModel> all_VideoList = new ArrayList<>();
    private ImagesItemAdapter videosItemAdapter;
    private RecyclerView mRv_Videos;
    private ProgressBar mPb_GalleryVideo;
    private MaterialButton mBtn_Locked;
    private GridLayoutManager videoGridLayoutManager;
    private View view;
    private String path;
    private FragmentActivity mContext;
    private File gallery_image;
    private long imageId;

    public static VideosFragment getInstance() {
        return fragment;
    }

    /**
     * Rebuilds all_VideoList from the external video table, sorted by DATE_ADDED descending, and
     * returns it; doInBackground calls it off the main thread. Of the projected columns only _ID,
     * DATA and the bucket name are read.
     */
    public ArrayList<AllImageModel> AllVideosPath() {
        all_VideoList = new ArrayList<>();
        ArrayList<AllImageModel> foundList = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        String sort = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
        Cursor mCursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort);
        // A null cursor or zero rows gives an empty list; moveToFirst must come before the
        // do-while reads the first row.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String filePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                String bucket = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                AllImageModel videoModel = new AllImageModel(bucket, filePath, id, false);
                // skip entries whose file is missing or empty
                if (new File(videoModel.getFilePath()).exists() && new File(videoModel.getFilePath()).length() > 0) {
                    foundList.add(videoModel);
                }
            } while (mCursor.moveToNext());
        }
        // Closed whether or not any rows were read.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }


        all_VideoList.addAll(foundList);

        return all_VideoList;
    }
    @Override
    public void OnClick(int POSITION, boolean isNewSelectionNeeded) {
        if (POSITION >= 0 && POSITION < all_VideoList.size()) {
            path = all_VideoList.get(POSITION).getFilePath();
            imageId = all_VideoList.get(POSITION).getId();
        }
        Global.printLog("..path..", "" + path);
        if (path != null && Global.getFileSize(Uri.parse("file://" + path), mContext) != 0) {
            gallery_image = new File(path);
            // The URI is only logged further down.
            Uri uri = LegacyCompatFileProvider.getUri(mContext, gallery_image);
            if (isNewSelectionNeeded) {
                addHideActivity.setArrayList(new AddHideModel(imageId, path), 2);
                ImagesItemAdapter.selectionPosition.add(POSITION);
            } else {
                for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
                    // Entries are matched by file path, not by position or id.
                    if (addHideActivity.getArrayList().get(i).getPath().equals(path)) {
                        addHideActivity.removeArrayList(addHideActivity.getArrayList().get(i), 2);
                    }
                }
                // The Integer cast makes remove drop the matching value rather than the element at
                // index POSITION.
                ImagesItemAdapter.selectionPosition.remove((Integer) POSITION);
            }
            if (addHideActivity.getArrayList().size() != 0) {
                AddHideItemActivity.getInstance().setTitle(addHideActivity.getArrayList().size() + " Selected");
            } else {
                AddHideItemActivity.getInstance().setTitle("Vault");
            }
            videosItemAdapter.notifyItemChanged(POSITION);
            Global.printLog("gallery_image", "" + gallery_image);
            Global.printLog("gallery_image", "" + uri);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.v_invalid_image_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnLongClick(int POSITION) {
    }

    /**
     * Redraws visible cells whose file path is in the activity's selection, checking each selected
     * entry against each visible index. It does nothing when no rows are laid out (NO_POSITION) or
     * the list is empty.
     */
    public void notifyItemAdapter() {
        int firstVisiblePosition = videoGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = videoGridLayoutManager.findLastVisibleItemPosition();
        if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
            if (all_VideoList != null && all_VideoList.size() != 0) {
                for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
                    for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
                        if (addHideActivity.getArrayList().get(i).getPath().equals(all_VideoList.get(j).getFilePath())) {
                            videosItemAdapter.notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned first so that getInstance returns this fragment.
        fragment = this;
        mContext = getActivity();
        view = inflater.inflate(R.layout.v_fragment_videos, container, false);
        mRv_Videos = view.findViewById(R.id.mRv_Videos);
        mPb_GalleryVideo = view.findViewById(R.id.mPb_GalleryVideo);
        mBtn_Locked = view.findViewById(R.id.mBtn_Locked);
        if (AddHideItemActivity.getInstance() != null) {
            addHideActivity = AddHideItemActivity.getInstance();
        }
        videoGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRv_Videos.setLayoutManager(videoGridLayoutManager);
        // The adapter starts with the current, possibly empty, list; the background load later
        // hands it the new one.
        videosItemAdapter = new ImagesItemAdapter(mContext, all_VideoList, this, addHideActivity);
        mRv_Videos.setAdapter(videosItemAdapter);
        new GalleryAsyncTask(mContext).execute();
        return view;
    }

    /**
     * Shows the progress bar, runs AllVideosPath in the background, then hides the bar and gives
     * the list to the adapter on the main thread.
     */
    public class GalleryAsyncTask extends AsyncTask<String, String, String> {
        private Context context;

        public GalleryAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            mPb_GalleryVideo.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            AllVideosPath();
            // onPostExecute reads all_VideoList directly, so the null result carries nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mPb_GalleryVideo.setVisibility(View.GONE);
            if (videosItemAdapter != null) {
                // After setFileList, notifyDataSetChanged redraws the whole grid.
                videosItemAdapter.setFileList(all_VideoList);
                videosItemAdapter.notifyDataSetChanged();
            }
        }
    }

}
