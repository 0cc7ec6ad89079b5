/*
 * Lists the device's MediaStore images in a three-column grid and lets the user toggle them into
 * the selection list held by AddHideItemActivity. onCreateView resets imageList, wires the grid to
 * an adapter over it, and starts GalleryAsyncTask, which queries the images table off the main
 * thread and refreshes the adapter when it finishes. OnClick adds or removes the tapped path in
 * the activity's list and in the adapter's selectionPosition, then sets the activity title from
 * the count. notifyItemAdapter redraws the visible cells whose paths are selected. A static field
 * keeps the latest instance for getInstance.
 */
package com.galnovex.galleryapp.VaultFunction.Fragment;

import android.content.ContentResolver;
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

public class ImagesFragment extends Fragment implements OnItemClickListener {

    /**
     * Assigned in onCreateView. getInstance returns null until a view has been created.
     */
    public static ImagesFragment fragment;
    /**
     * Taken from AddHideItemActivity.getInstance() in onCreateView and left null if none exists
     * then. OnClick and notifyItemAdapter read its selection list.
     */
    AddHideItemActivity addHideActivity;
    /**
     * Replaced with a new list in onCreateView and again by AllmagesPath. onPostExecute hands the
     * current one to the adapter.
     */
    ArrayList<AllImageModel> imageList = new ArrayList<>();
    private RecyclerView mRv_Images;
    private GridLayoutManager imageGridLayoutManager;
    private View view;
    private FragmentActivity mContext;
    private ImagesItemAdapter imagesItemAdapter;
    private ProgressBar mPb_GalleryImages;
    private File gallery_image;
    private MaterialButton mBtn_Locked;
    /**
     * path and imageId hold the last tapped item and keep the previous values when a tap's
     * position is out of range.
     */
    private String path;
    private long imageId;

    public ImagesFragment() {

    }

    public static ImagesFragment getInstance() {
        return fragment;
    }

    /**
     * Called from GalleryAsyncTask on a background thread. It reads only id, DATA path and bucket
     * name from each row, and returns the same list it stores in imageList.
     */
    public ArrayList<AllImageModel> AllmagesPath() {
        // Reset first, so the field is empty while the query runs. Rows gather in foundList and
        // are copied across at the end.
        imageList = new ArrayList<>();
        ArrayList<AllImageModel> foundList = new ArrayList<>();
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = mContext.getContentResolver();
        // Uses the images table itself, so no media-type filter is needed. The null selection
        // returns every row, sorted newest DATE_ADDED first.
        Cursor cursor = cr.query(queryUri, new String[]{MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.TITLE,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.ImageColumns.HEIGHT,
                        MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.SIZE,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,},
                null,
                null,

                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // The count check keeps the do-while from reading an empty cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                AllImageModel imageModel = new AllImageModel(folderName, filePath, id, false);
                File file = new File(imageModel.getFilePath());
                // Rows whose file is missing or has zero length are skipped, so the grid lists
                // only existing, non-empty files.
                if (file.exists()) {
                    if (new File(imageModel.getFilePath()).length() > 0)
                        foundList.add(imageModel);
                }
            } while (cursor.moveToNext());
        }
        // Closes the cursor whether or not it had rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        imageList.addAll(foundList);
        return imageList;
    }

    @Override
    public void OnClick(int position, boolean isNewSelectionNeeded) {
        if (position >= 0 && position < imageList.size()) {
            path = imageList.get(position).getFilePath();
            imageId = imageList.get(position).getId();
        }
        Global.printLog("..path..", "" + path);
        // A null path or a size of 0 from Global.getFileSize shows a toast and changes nothing.
        if (path == null || Global.getFileSize(Uri.parse("file://" + path), mContext) == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.v_invalid_image_error), Toast.LENGTH_SHORT).show();
        } else {
            gallery_image = new File(path);
            // contentUri is only logged below.
            Uri contentUri = LegacyCompatFileProvider.getUri(mContext, gallery_image);
            if (isNewSelectionNeeded) {
                // Passes 1 as the second argument, where AllMediaFragment passes 0. The position
                // is recorded for the adapter's selected drawing.
                addHideActivity.setArrayList(new AddHideModel(imageId, path), 1);
                imagesItemAdapter.selectionPosition.add(position);
            } else {
                // Matches by path and removes every entry with the tapped path.
                for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
                    if (addHideActivity.getArrayList().get(i).getPath().equals(path)) {
                        addHideActivity.removeArrayList(addHideActivity.getArrayList().get(i), 1);
                    }
                }
                // The Integer cast selects remove(Object), so the value position is removed, not
                // the element at that index.
                imagesItemAdapter.selectionPosition.remove((Integer) position);
            }
            // The title shows "N Selected" while anything is selected, and "Vault" otherwise.
            if (addHideActivity.getArrayList().size() != 0) {
                AddHideItemActivity.getInstance().setTitle(addHideActivity.getArrayList().size() + " Selected");
            } else {
                AddHideItemActivity.getInstance().setTitle("Vault");
            }

            // Only the tapped cell is redrawn.
            imagesItemAdapter.notifyItemChanged(position);
            Global.printLog("gallery_image", "" + gallery_image);
            Global.printLog("gallery_image", "" + contentUri);

        }
    }

    @Override
    public void OnLongClick(int position) {

    }

    /**
     * For each selected path, scans the visible rows and redraws those with the same file path.
     * With rows 0 to 8 visible and 3 selected paths, that is 27 comparisons.
     */
    public void notifyItemAdapter() {
        int firstVisibleItem = imageGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = imageGridLayoutManager.findLastVisibleItemPosition();
        Global.printLog("TAG", "notifyItemAdapter: " + imageList);
        // Does nothing when either end of the visible range is unknown or when the list is null or
        // empty.
        if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
            if (imageList != null && imageList.size() != 0) {
                for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
                    for (int j = firstVisibleItem; j <= lastVisibleItem; j++) {
                        if (addHideActivity.getArrayList().get(i).getPath().equals(imageList.get(j).getFilePath())) {
                            imagesItemAdapter.notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        // Starts each view with an empty list, so the adapter below begins empty until the load
        // completes.
        imageList = new ArrayList<>();
        mContext = getActivity();
        view = inflater.inflate(R.layout.v_fragment_images, container, false);
        mRv_Images = view.findViewById(R.id.mRv_Images);
        mPb_GalleryImages = view.findViewById(R.id.mPb_GalleryImages);
        mBtn_Locked = view.findViewById(R.id.mBtn_Locked);

        if (AddHideItemActivity.getInstance() != null) {
            addHideActivity = AddHideItemActivity.getInstance();
        }
        imageGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRv_Images.setLayoutManager(imageGridLayoutManager);
        // The adapter receives the empty list now and the loaded one through setFileList in
        // onPostExecute.
        imagesItemAdapter = new ImagesItemAdapter(mContext, imageList, ImagesFragment.this, addHideActivity);
        mRv_Images.setAdapter(imagesItemAdapter);

        // Each view creation starts a fresh MediaStore query.
        new GalleryAsyncTask(mContext).execute();
        return view;
    }

    /**
     * Inner class, so its callbacks use the fragment's progress bar and adapter directly.
     */
    public class GalleryAsyncTask extends AsyncTask<String, String, String> {
        private Context context;

        public GalleryAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            AllmagesPath();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread once AllmagesPath has returned.
            mPb_GalleryImages.setVisibility(View.GONE);
            if (imagesItemAdapter != null) {
                imagesItemAdapter.setFileList(imageList);
                imagesItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress bar stays visible until onPostExecute hides it.
            mPb_GalleryImages.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
