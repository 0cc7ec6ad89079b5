/*
 * Lists every image and video in the device's MediaStore in a three-column grid and lets the user
 * toggle items into the selection list held by AddHideItemActivity. onCreateView wires the grid to
 * an adapter over all_ImageList and starts GalleryAsyncTask, which runs the query off the main
 * thread and refreshes the adapter when it finishes. Each tap in OnClick adds or removes the
 * item's path in the activity's list and in the adapter's selectionPosition, then sets the
 * activity title from the selection count. notifyItemAdapter lets other code redraw the visible
 * cells whose paths are selected. A static field keeps the latest instance for getInstance.
 */
package com.galnovex.galleryapp.VaultFunction.Fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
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

public class AllMediaFragment extends Fragment implements OnItemClickListener {
    /**
     * Assigned in onCreateView to the most recently created view's fragment. It is null until
     * then.
     */
    public static AllMediaFragment fragment;
    /**
     * Taken from AddHideItemActivity.getInstance() in onCreateView and left null if no activity
     * instance exists at that moment. OnClick and notifyItemAdapter read its selection list.
     */
    AddHideItemActivity addHideActivity;
    private File gallery_image;
    private MaterialButton mBtn_Locked;
    private RecyclerView mRv_Images;
    private GridLayoutManager allGridLayoutManager;
    /**
     * AllmagesPath replaces this with a new list each time it runs. onPostExecute then points the
     * adapter at the new list.
     */
    private ArrayList<AllImageModel> all_ImageList = new ArrayList<>();
    private View view;
    private FragmentActivity mContext;
    private ImagesItemAdapter allItemAdapter;
    private ProgressBar mPb_GalleryImages;
    /**
     * path and imageId hold the last tapped item. If a tap's position is out of range, both keep
     * the previous tap's values.
     */
    private String path;
    private long imageId;

    public AllMediaFragment() {
    }

    public static AllMediaFragment getInstance() {
        return fragment;
    }

    /**
     * Runs on the background thread from GalleryAsyncTask. It reads only id, DATA path and bucket
     * name from each row, even though more columns are requested, and returns the same list it
     * stores in all_ImageList.
     */
    public ArrayList<AllImageModel> AllmagesPath() {
        // The field is reset before the query, so it is empty while the query runs. Results go
        // into foundList and are copied across in one step at the end.
        all_ImageList = new ArrayList<>();
        ArrayList<AllImageModel> foundList = new ArrayList<>();
        Uri queryUri = MediaStore.Files.getContentUri("external");
        ContentResolver cr = mContext.getContentResolver();
        // Queries the external Files table for rows whose media type is either image or video,
        // newest DATE_ADDED first, with no selection arguments.
        Cursor cursor = cr.query(queryUri, new String[]{MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.ORIENTATION,
                        MediaStore.Files.FileColumns.DATE_TAKEN,
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.HEIGHT,
                        MediaStore.Files.FileColumns.WIDTH,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME},
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null,

                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        // The count check keeps the do-while from reading a cursor that has no first row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                AllImageModel imageModel = new AllImageModel(folderName, filePath, id, false);
                File file = new File(imageModel.getFilePath());
                // Drops rows whose file is missing or has zero length, so each listed item points
                // at an existing, non-empty file.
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
        all_ImageList.addAll(foundList);
        return all_ImageList;
    }


    @Override
    public void OnClick(int position, boolean isNewSelectionNeeded) {
        if (position >= 0 && position < all_ImageList.size()) {
            path = all_ImageList.get(position).getFilePath();
            imageId = all_ImageList.get(position).getId();
        }
        Global.printLog("..path..", "" + path);
        // A null path (no valid tap yet) or a size of 0 reported by Global.getFileSize for the
        // file URI shows a toast. Nothing is changed in that case.
        if (path == null || Global.getFileSize(Uri.parse("file://" + path), mContext) == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.v_invalid_image_error), Toast.LENGTH_SHORT).show();
        } else {
            gallery_image = new File(path);
            Log.e("TAG", "OnClick: "+gallery_image );
            // contentUri is only written to the log further down.
            Uri contentUri = LegacyCompatFileProvider.getUri(mContext, gallery_image);
            if (isNewSelectionNeeded) {
                // Passes 0 as the second argument, where ImagesFragment passes 1. The position is
                // recorded so the adapter can draw the cell as selected.
                addHideActivity.setArrayList(new AddHideModel(imageId, path), 0);
                allItemAdapter.selectionPosition.add(position);
            } else {
                Global.printLog("TAG", "OnClick: " + addHideActivity.getArrayList().size());
                // Matches by path, not by id, and removes every entry with that path.
                for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
                    if (addHideActivity.getArrayList().get(i).getPath().equals(path)) {
                        addHideActivity.removeArrayList(addHideActivity.getArrayList().get(i), 0);
                    }
                }
                // The cast makes this remove(Object), which removes the value position, not the
                // element stored at index position.
                allItemAdapter.selectionPosition.remove((Integer) position);
            }

            // The activity title shows the count while anything is selected and falls back to
            // "Vault" when the list is empty.
            if (addHideActivity.getArrayList().size() != 0) {
                AddHideItemActivity.getInstance().setTitle(addHideActivity.getArrayList().size() + " Selected");
            } else {
                AddHideItemActivity.getInstance().setTitle("Vault");
            }
            // Only the tapped cell is redrawn, to update its selection mark.
            allItemAdapter.notifyItemChanged(position);
            Global.printLog("gallery_image", "" + gallery_image);
            Global.printLog("gallery_image", "" + contentUri);

        }
    }

    @Override
    public void OnLongClick(int position) {

    }

    /**
     * Compares every selected path with every visible row and redraws the rows that match. For
     * example, with rows 6 to 14 visible and 2 selected paths, it makes 18 comparisons. It returns
     * early when nothing is laid out or the list is empty.
     */
    public void notifyItemAdapter() {
        int firstVisibleItem = allGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = allGridLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem == RecyclerView.NO_POSITION || all_ImageList.isEmpty()) return;
        for (int i = 0; i < addHideActivity.getArrayList().size(); i++) {
            for (int j = firstVisibleItem; j <= lastVisibleItem; j++) {
                if (addHideActivity.getArrayList().get(i).getPath().equals(all_ImageList.get(j).getFilePath())) {
                    allItemAdapter.notifyItemChanged(j);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned on every view creation, so getInstance returns whichever instance last built
        // its view.
        fragment = this;
        mContext = getActivity();
        view = inflater.inflate(R.layout.v_fragment_all_media, container, false);
        mRv_Images = view.findViewById(R.id.mRv_Images);
        mPb_GalleryImages = view.findViewById(R.id.mPb_GalleryImages);
        mBtn_Locked = view.findViewById(R.id.mBtn_Locked);

        if (AddHideItemActivity.getInstance() != null) {
            addHideActivity = AddHideItemActivity.getInstance();
        }
        allGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRv_Images.setLayoutManager(allGridLayoutManager);
        // The adapter starts on the still-empty list. onPostExecute hands it the loaded list
        // through setFileList.
        allItemAdapter = new ImagesItemAdapter(mContext, all_ImageList, AllMediaFragment.this, addHideActivity);
        mRv_Images.setAdapter(allItemAdapter);

        // A new load starts each time the view is created, so coming back to the fragment queries
        // MediaStore again.
        new GalleryAsyncTask(mContext).execute();
        return view;
    }

    /**
     * Inner class, so its callbacks reach the fragment's views and adapter directly.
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
            // Runs on the main thread after AllmagesPath has finished, so the adapter is swapped
            // to the finished list there.
            mPb_GalleryImages.setVisibility(View.GONE);
            if (allItemAdapter != null) {
                allItemAdapter.setFileList(all_ImageList);
                allItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress bar shows while the query runs and is hidden in onPostExecute.
            mPb_GalleryImages.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
