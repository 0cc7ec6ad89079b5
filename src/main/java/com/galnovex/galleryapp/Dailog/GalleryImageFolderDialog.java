/*
 * Shows a dialog listing the device's image folders from MediaStore so the user can pick a target
 * for copying or moving the images staged in Fragment_Images' static lists. GalleryAsyncTask loads
 * and groups the folders through fn_imagespath, and tapping a row sets selectedFolder; OK then
 * runs PasteAsyncTask, which copies or moves according to Fragment_Images.scopymoveFLAG. On newer
 * storage a move first asks the user for write access through a MediaStore request, and
 * onActivityResult resumes it with moveFiles. Each finished path ends in refreshDataAfterMove,
 * which dismisses the dialog and asks GalleryGridActivity to reload.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.Activity.GalleryGridActivity;
import com.galnovex.galleryapp.Adapter.GalleryFolderAdapter;
import com.galnovex.galleryapp.Fragment.Fragment_Images;
import com.galnovex.galleryapp.Model.GalleryFolderModel;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.VaultFunction.Utils.RecyclerItemClickListener;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageFolderDialog extends DialogFragment {

    RecyclerView folderListView;
    /**
     * Only picks the title: 0 shows "copy to", anything else "move to". The actual operation comes
     * from Fragment_Images.scopymoveFLAG.
     */
    int operationType;
    /**
     * Receives every staged source path after a successful paste, so the caller holding this list
     * can see what was handled.
     */
    public ArrayList<String> mdataList;
    public ArrayList<Long> mIdList;
    /**
     * Name of the folder the images came from; fn_imagespath leaves the bucket with this name out
     * of the list.
     */
    String directoryName;
    MaterialButton okButton, cancelButton;
    ProgressBar progressBar;
    TextView titleView;
    /**
     * Target directory, taken as the parent of the first image in the chosen folder; OK does
     * nothing but show a toast while this is null.
     */
    File selectedFolder;
    private GalleryFolderAdapter galleryFolderAdapter;

    /**
     * Shared between fn_imagespath iterations: it says whether the current row's bucket already
     * has an entry at pos. doInBackground resets it before each load.
     */
    boolean folderMatched = false;
    public ArrayList<GalleryFolderModel> galleryFolderList = new ArrayList<>();
    /**
     * selectedFolderName holds a just-created folder's name so the next reload can select it;
     * destinationPath is resolved in doInBackground before a move and read later by moveFiles,
     * possibly after the permission round trip.
     */
    String selectedFolderName = "", destinationPath = null;
    /**
     * Originals that were moved; their MediaStore rows are removed after a rescan on older
     * storage.
     */
    ArrayList<String> sourcePaths = new ArrayList<>();
    ArrayList<String> destinationPaths = new ArrayList<>();
    /**
     * Request codes passed to startIntentSenderForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_MOVE_PER_MODIFY = 222;
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    FileDeleteListner deleteListener = null;

    /**
     * Lists start empty so the fields are non-null even when the fragment is built without
     * arguments.
     */
    public GalleryImageFolderDialog() {
        mdataList = new ArrayList<>();
        mIdList = new ArrayList<>();
        galleryFolderList = new ArrayList<>();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_galleryfolder, container, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            folderListView = view.findViewById(R.id.mRv_FolderList);
            okButton = view.findViewById(R.id.mBtn_Ok);
            progressBar = view.findViewById(R.id.mPb_Gallery);
            cancelButton = view.findViewById(R.id.mBtn_Cancel);
            titleView = view.findViewById(R.id.mTxt_Title);
            // Title depends on operationType, which onCreate has already read from the arguments
            // because onCreate runs before onCreateView.
            titleView.setText(operationType == 0 ? getResources().getString(R.string.copy_to) : getResources().getString(R.string.move_to));
            galleryFolderAdapter = new GalleryFolderAdapter(getContext());
            folderListView.setAdapter(galleryFolderAdapter);
            // Loads the folder list off the main thread; the progress bar stays visible until
            // onPostExecute swaps it for the list.
            new GalleryAsyncTask(getContext()).execute();
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedFolder != null)
                        new PasteAsyncTask().execute();
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.v_select_folder_first), Toast.LENGTH_SHORT).show();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            folderListView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), folderListView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position 0 is the "create new folder" entry
                    if (position == 0) {
                        createNewFolder();
                    } else {
                        if (galleryFolderAdapter != null) {
                            selectedFolderName = "";
                            // The old row is redrawn before the shared selected index moves and
                            // the new row after, so both rows repaint with the right highlight.
                            galleryFolderAdapter.notifyItemChanged(GalleryFolderAdapter.selected_FolderPostion);
                            GalleryFolderAdapter.selected_FolderPostion = position;
                            galleryFolderAdapter.notifyItemChanged(position);
                            // A folder has no path of its own here, so its directory is taken from
                            // the parent of the first image path grouped under it.
                            selectedFolder = new File(galleryFolderList.get(position).getImagepath().get(0)).getParentFile();
                        }
                    }
                }

                @Override
                public void onLongItemClick(View view, int i) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the window background so only the inflated layout's own drawing shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void createNewFolder() {
        try {
            NewFolder newFolder = new NewFolder(new NewFolder.OnClickListener() {
                @Override
                public void Cancel_Btn(View view, Dialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void Rename_Btn(View view, Dialog dialog, String folder_name) {
                    // The new directory is created under Utils.getPicturesFile(); mkdirs is
                    // skipped when it already exists, so an existing name simply becomes the
                    // selection.
                    File folder = new File(Utils.getPicturesFile(), folder_name);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Saved before the reload so GalleryAsyncTask.onPostExecute can find this
                    // folder by name and select it.
                    selectedFolderName = folder_name;
                    // placeholder image so the new folder shows up in the media store
                    Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.album_create);
                    // The placeholder is written as zzzzzz.png inside the new folder; without an
                    // image MediaStore would list no bucket for it and fn_imagespath could not
                    // show it.
                    File file = new File(folder, "zzzzzz" + ".png");
                    try {
                        OutputStream fOut = new FileOutputStream(file);
                        picture.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Scans both the folder and the placeholder; the list is reloaded only when a
                    // scan completes, so the new bucket is present by then.
                    MediaScannerConnection.scanFile(getActivity(), new String[]{folder.getAbsolutePath(), file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            new GalleryAsyncTask(getContext()).execute();
                        }
                    });
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            newFolder.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the arguments into a Bundle so they survive fragment re-creation; onCreate unpacks
     * them. mIdList goes in as a Serializable and is cast back on read.
     */
    public static GalleryImageFolderDialog newInstance(ArrayList<String> mdataList, ArrayList<Long> mIdList, int type, String directoryName) {
        GalleryImageFolderDialog fragment = new GalleryImageFolderDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("mdataList", mdataList);
        args.putSerializable("mIdList", mIdList);
        args.putInt("type", type);
        args.putString("directoryName", directoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog, so it closes only through Cancel or
        // refreshDataAfterMove.
        setCancelable(false);
        if (getArguments() != null) {
            mdataList = getArguments().getStringArrayList("mdataList");
            mIdList = (ArrayList<Long>) getArguments().getSerializable("mIdList");
            directoryName = getArguments().getString("directoryName");
            operationType = getArguments().getInt("type");
        }
        // The selected index is static and shared with every adapter instance, so it is cleared to
        // -1 here to drop any highlight left by an earlier dialog.
        GalleryFolderAdapter.selected_FolderPostion = -1;
    }

    public class GalleryAsyncTask extends AsyncTask<String, String, ArrayList<GalleryFolderModel>> {

        private Context context;

        public GalleryAsyncTask(Context context) {
            this.context = context;
            // Clears the outer list at construction, before the background load replaces it.
            galleryFolderList = new ArrayList<>();
        }

        @Override
        protected ArrayList<GalleryFolderModel> doInBackground(String... strings) {
            // Reset so the first row of a new scan cannot reuse a match from the previous load.
            folderMatched = false;
            galleryFolderList = fn_imagespath();
            return galleryFolderList;
        }


        @Override
        protected void onPostExecute(ArrayList<GalleryFolderModel> galleryFolderList) {
            super.onPostExecute(galleryFolderList);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    folderListView.setVisibility(View.VISIBLE);
                }
            });
            Log.e("GALLERY_FOLDER", "onPostExecute: " + galleryFolderList.size() + "...." + GalleryImageFolderDialog.this.galleryFolderList.size());
            // After a folder is created, finds its entry by name and selects it as both the
            // adapter highlight and selectedFolder.
            if (selectedFolderName != "") {
                for (int i = 0; i < galleryFolderList.size(); i++) {
                    if (selectedFolderName.equals(galleryFolderList.get(i).getFileName())) {
                        // The highlight index is one more than the list index; the existing
                        // comment marks row 0 as the create-new-folder entry.
                        GalleryFolderAdapter.selected_FolderPostion = i + 1;
                        selectedFolder = new File(galleryFolderList.get(i).getImagepath().get(0)).getParentFile();
                    }
                }
            }
            galleryFolderAdapter.setFileList(galleryFolderList);
            galleryFolderAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    folderListView.setVisibility(View.GONE);
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Queries every external image for its file path and bucket name, newest DATE_TAKEN first, and
     * groups them into one GalleryFolderModel per bucket name. Each folder's path list keeps that
     * newest-first order. Example: rows (A,p1), (B,p2), (A,p3) give [A:[p1,p3], B:[p2]]. A missing
     * or empty bucket name is grouped under "0". Rows from directoryName's bucket are not added.
     */
    public ArrayList<GalleryFolderModel> fn_imagespath() {
        ArrayList<GalleryFolderModel> list = new ArrayList<>();
        int pos = 0;
        Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(allImagesuri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (folderName == null || folderName.isEmpty()) {
                        folderName = "0";
                    }
                    // Linear search for an entry with the same bucket name; on a hit, pos is its
                    // index and the loop stops.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getFileName() == null) {
                            continue;
                        } else {
                            if (!list.get(i).getFileName().equals(folderName)) {
                                folderMatched = false;
                            } else {
                                folderMatched = true;
                                pos = i;
                                break;
                            }
                        }
                    }
                    if (folderMatched) {
                        // The path list is copied, extended and set back rather than appended to
                        // in place.
                        ArrayList<String> imagePaths = new ArrayList<>();
                        imagePaths.addAll(list.get(pos).getImagepath());
                        imagePaths.add(absolutePathOfImage);
                        list.get(pos).setImagepath(imagePaths);
                    } else {
                        // Creates a new folder entry unless the bucket is the one the images came
                        // from, so the source folder never appears as a target.
                        if(!directoryName.equals(folderName)) {
                            ArrayList<String> imagePaths = new ArrayList<>();
                            imagePaths.add(absolutePathOfImage);
                            GalleryFolderModel folderModel = new GalleryFolderModel();
                            folderModel.setFileName(folderName);
                            folderModel.setImagepath(imagePaths);
                            list.add(folderModel);
                        }
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Performs the paste chosen by Fragment_Images.scopymoveFLAG: 1 moves, 2 copies. Any other
     * value shows no progress dialog and does no file work.
     */
    class PasteAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            switch (Fragment_Images.scopymoveFLAG) {
                case 1:
                    // An indeterminate progress dialog that cannot be cancelled.
                    progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.cut_img) + " ", getResources().getString(R.string.move_file), true, false);
                    break;
                case 2:
                    progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.paste_img) + " ", getResources().getString(R.string.paste_files), true, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (Fragment_Images.scopymoveFLAG == 1) {
                    try {
                        // Resolved here, before any permission prompt, because moveFiles reads
                        // destinationPath whether it runs now or later from onActivityResult.
                        destinationPath = Utils.getDestinationPath(selectedFolder.getAbsolutePath());
                        if (Utils.isLatestVersion()) {
                            // On newer storage each staged id becomes a content URI on the
                            // external volume, and the user is asked to grant write access to all
                            // of them at once; the move itself waits for onActivityResult.
                            if (null != Fragment_Images.scopyidslist && !Fragment_Images.scopyidslist.isEmpty()) {
                                List<Uri> moveImages = new ArrayList<>();
                                for (int i = 0; i < Fragment_Images.scopyidslist.size(); i++) {
                                    moveImages.add(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), Fragment_Images.scopyidslist.get(i)));
                                }
                                requestWritePermission(getContext(), moveImages, REQUEST_MOVE_PER_MODIFY);
                            }
                        } else
                            moveFiles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Fragment_Images.scopymoveFLAG == 2) {
                    try {
                        // Each staged file that still exists is copied into the resolved
                        // destination folder and its new path is recorded; a failure on one file
                        // is caught and the loop goes on with the next.
                        for (int i = 0; i < Fragment_Images.scopyfilelist.size(); i++) {
                            try {
                                File curFile = new File(Fragment_Images.scopyfilelist.get(i));
                                if (curFile.exists() && selectedFolder.exists()) {
                                    try {
                                        String selectedPath = Utils.getDestinationPath(selectedFolder.getAbsolutePath());
                                        File destination = new File(selectedPath);
                                        Utils.copyOrMoveFile(getContext(), curFile, destination, true, true);
                                        File detFile = new File(selectedPath + "/" + curFile.getName());
                                        // Copies the bytes a second time into selectedPath/<name>
                                        // through a file channel, writing over whatever is at that
                                        // path.
                                        useFileChannel(curFile, detFile);
                                        destinationPaths.add(detFile.getAbsolutePath());
                                    } catch (Exception er) {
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
                // Runs only when at least one file reached the target. All staged paths and ids
                // are appended, not only the ones that succeeded.
                if (destinationPaths.size() != 0) {
                    try {
                        mdataList.addAll(Fragment_Images.scopyfilelist);
                        mIdList.addAll(Fragment_Images.scopyidslist);
                        if (!Utils.isLatestVersion()) {
                            String[] stringArrayVal = destinationPaths.toArray(new String[destinationPaths.size()]);
                            // On older storage the new files are scanned so they show up in
                            // MediaStore; the completion callback does nothing.
                            MediaScannerConnection.scanFile(getContext(), stringArrayVal, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (sourcePaths.size() != 0) {
                    try {
                        if (!Utils.isLatestVersion()) {
                            String[] stringArrayVal = sourcePaths.toArray(new String[sourcePaths.size()]);
                            // After each original path is scanned, its returned URI is deleted
                            // from MediaStore so the old location stops listing the moved image.
                            // The scan and delete run only on older storage.
                            MediaScannerConnection.scanFile(getContext(), stringArrayVal, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    try {
                                        getContext().getContentResolver().delete(uri, null, null);
                                    } catch (Exception e) {
                                    }
                                }
                            });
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

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                // A move on newer storage returns here because moveFiles, called after the
                // permission result, does the refresh itself.
                if (Fragment_Images.scopymoveFLAG == 1) {
                    if (Utils.isLatestVersion())
                        return;
                    refreshDataAfterMove();
                } else if (Fragment_Images.scopymoveFLAG == 2) {
                    refreshDataAfterMove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams the file through a 64 KiB direct buffer. Each pass reads up to 65536 bytes, flip
     * sets the limit to the bytes read so write sends only those, and clear resets the buffer for
     * the next read. A 100,000-byte file takes two passes, 65536 then 34464 bytes, and the next
     * read returns -1.
     */
    private void useFileChannel(File source, File destination) throws IOException {
        long startTime = System.currentTimeMillis();
        // Both streams, and the channels they give, are closed on an exception too.
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(destination)) {
            FileChannel sourceChannel = fis.getChannel();
            FileChannel destinationChannel = fos.getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
            while (sourceChannel.read(buffer) != -1) {
                buffer.flip();
                destinationChannel.write(buffer);
                buffer.clear();
            }
        }
        long endTime = System.currentTimeMillis();
        System.out.println("Time taken: " + (endTime - startTime) + " ms");
    }

    /**
     * Moves each staged file that still exists into destinationPath and records both its new and
     * old paths for the scans in doInBackground. It runs on the background thread on older
     * storage, and on the main thread after a granted write request on newer storage.
     */
    public void moveFiles() {
        // Passed as false here, while the copy branch passes true in the same position of
        // Utils.copyOrMoveFile.
        boolean removeSdcardPath = false;
        File destination = new File(destinationPath);
        for (int i = 0; i < Fragment_Images.scopyfilelist.size(); i++) {
            try {
                File curFile = new File(Fragment_Images.scopyfilelist.get(i));
                if (curFile.exists() && destination.exists()) {
                    try {
                        Utils.copyOrMoveFile(getContext(), curFile, destination, removeSdcardPath, true);
                        File detFile = new File(destination, curFile.getName());
                        destinationPaths.add(detFile.getAbsolutePath());
                        sourcePaths.add(curFile.getAbsolutePath());
                    } catch (Exception er) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On newer storage no doInBackground code runs after this call, so the lists are updated
        // and the refresh is started here.
        if (Utils.isLatestVersion()) {
            if (destinationPaths.size() != 0) {
                try {
                    mdataList.addAll(Fragment_Images.scopyfilelist);
                    mIdList.addAll(Fragment_Images.scopyidslist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshDataAfterMove();
        }
    }

    /**
     * Closes this dialog first, then asks the grid screen to reload if it is still alive;
     * getInstance may be null once that screen is gone.
     */
    private void refreshDataAfterMove() {
        dismiss();
        if (GalleryGridActivity.getInstance() != null)
            GalleryGridActivity.getInstance().refreshDataAfterMove();
    }

    /**
     * Builds a MediaStore consent request for the given URIs: a delete request for
     * REQUEST_DEL_PERM_MODIFY, a write request for any other code. Sending it through this
     * fragment routes the user's answer to onActivityResult with the same code.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int requestCode) {
        final ContentResolver resolver = context.getContentResolver();
        PendingIntent pi;
        if (requestCode == REQUEST_DEL_PERM_MODIFY)
            pi = MediaStore.createDeleteRequest(resolver, uriList);
        else
            pi = MediaStore.createWriteRequest(resolver, uriList);
        try {
            startIntentSenderForResult(pi.getIntentSender(), requestCode, null, 0, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A granted write request resumes the move that PasteAsyncTask deferred; a denial only
            // shows a toast, and the dialog stays open.
            case REQUEST_MOVE_PER_MODIFY:
                if (resultCode == Activity.RESULT_OK) {
                    moveFiles();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.faile_modify), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_DEL_PERM_MODIFY:
                // Toasts and the delete callbacks happen only when deleteListener has been set;
                // with no listener, either result is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (deleteListener != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteSuccess();
                    }
                } else {
                    if (deleteListener != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteFail();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
