/*
 * Shows a dialog that lists video folders as targets for copying or moving the videos held in
 * Fragment_Video's static lists. onCreate reads the arguments, and onCreateView starts
 * GalleryAsyncTask, which groups MediaStore video rows into folders through fn_imagespath. Tapping
 * row 0 creates a folder, other rows set selectedFolder, and OK runs PasteAsyncTask: scopymoveFLAG
 * 2 copies, and 1 moves. When Utils.isLatestVersion is true, a move first asks the user for write
 * consent, and moveFiles runs later from onActivityResult. The tasks and callbacks share the
 * selection, destinationPath and the collected source and destination path lists through fields.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.galnovex.galleryapp.Activity.GalleryVideoGridActivity;
import com.galnovex.galleryapp.Adapter.GalleryFolderAdapter;
import com.galnovex.galleryapp.Fragment.Fragment_Video;
import com.galnovex.galleryapp.Model.GalleryFolderModel;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.VaultFunction.Utils.RecyclerItemClickListener;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class GalleryVideosFolderDialog extends DialogFragment {
    /**
     * Request codes passed to startIntentSenderForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;
    public static final int REQUEST_MOVE_PER_MODIFY = 222;
    /**
     * Filled from the arguments in onCreate; after a successful copy or move, the handled paths
     * and ids from Fragment_Video are appended.
     */
    public ArrayList<String> mdataList = new ArrayList<>();
    public ArrayList<Long> mIdList = new ArrayList<>();
    public ArrayList<GalleryFolderModel> galleryFolderList = new ArrayList<>();
    int type;
    /**
     * Written by fn_imagespath for each cursor row and reset by GalleryAsyncTask before each scan.
     */
    boolean folderMatched;
    String directoryName;
    /**
     * Holds the name of a freshly created folder so the next folder scan can select it; a tap on a
     * listed folder clears it.
     */
    String selectedFolderName = "";
    /**
     * Set by PasteAsyncTask before moveFiles reads it, which on newer versions happens only after
     * consent returns.
     */
    String destinationPath = null;
    File selectedFolder;
    /**
     * Both lists gather absolute paths across the operation; the media scanner is later fed from
     * them.
     */
    ArrayList<String> sourcePaths = new ArrayList<>();
    ArrayList<String> destinationPaths = new ArrayList<>();
    FileDeleteListner deleteListener = null;
    TextView titleText;
    RecyclerView recyclerView;
    MaterialButton okButton;
    ProgressBar progressBar;
    MaterialButton cancelButton;
    private GalleryFolderAdapter galleryFolderAdapter;

    /**
     * Shows the NewFolder dialog; on confirm it creates the folder, puts a video in it and reloads
     * the list. The list is built only from video rows, so a folder holding no video would never
     * appear as a target.
     */
    private void createNewFolder() {
        try {
            NewFolder folderDialog = new NewFolder(new NewFolder.OnClickListener() {
                @Override
                public void Cancel_Btn(View view, Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void Rename_Btn(View view, Dialog dialog, String name) {
                    try {
                        // The folder goes under Utils.getPicturesFile(); mkdirs runs only when it
                        // is missing, so an existing name is reused.
                        File mnewfoler = new File(Utils.getPicturesFile(), name);
                        if (!mnewfoler.exists()) {
                            mnewfoler.mkdirs();
                        }
                        selectedFolderName = name;

                        // The seeded file is named after the raw resource's entry name plus
                        // ".mp4".
                        String rawName = getResources().getResourceEntryName(R.raw.zvideo_folder);

                        File file = new File(mnewfoler, rawName + ".mp4");
                        // An existing seed file is kept as is, so confirming the same name twice
                        // does not rewrite it.
                        if (!file.exists()) {
                            byte[] buff = new byte[1024];
                            int read = 0;
                            try (InputStream in = getResources().openRawResource(R.raw.zvideo_folder);
                                 FileOutputStream out = new FileOutputStream(file)) {
                                // Copies in 1 KiB chunks until read returns -1 at end of stream.
                                while ((read = in.read(buff, 0, buff.length)) != -1) {
                                    out.write(buff, 0, read);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The reload starts from the scan callback, so MediaStore already knows
                        // the seeded file when the folders are queried again; the callback fires
                        // once per scanned path, so the two paths give two reloads.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{mnewfoler.getAbsolutePath(), file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                new GalleryAsyncTask(getContext()).execute();
                            }
                        });
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    // The name dialog closes whether or not creating the folder succeeded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            folderDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * COPYTYPE 0 titles the dialog "copy to", and any other value titles it "move to"; AlbumName
     * is the folder left out of the list.
     */
    public static GalleryVideosFolderDialog newInstance(ArrayList<String> dataList, ArrayList<Long> IdList, int COPYTYPE, String AlbumName) {
        GalleryVideosFolderDialog fragment = new GalleryVideosFolderDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("mdataList", dataList);
        args.putSerializable("mIdList", IdList);
        args.putInt("type", COPYTYPE);
        args.putString("directoryName", AlbumName);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshDataAfterMove() {
        // Dismisses first, then asks the grid activity, if one exists, to reload its data.
        dismiss();
        if (GalleryVideoGridActivity.getInstance() != null) {
            GalleryVideoGridActivity.getInstance().refreshDataAfterMove();
        }
    }

    /**
     * Only used on Android 11 and above, where changing another app's media needs user consent.
     * The request code comes back to onActivityResult. Any value other than
     * REQUEST_DEL_PERM_MODIFY asks for write access.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uriList, int requestCode) {
        PendingIntent pi = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (requestCode == REQUEST_DEL_PERM_MODIFY) {
            // Both calls return a PendingIntent for a system consent screen covering every URI in
            // the list.
            pi = MediaStore.createDeleteRequest(contentResolver, uriList);
        } else {
            pi = MediaStore.createWriteRequest(contentResolver, uriList);
        }
        try {
            // Launched from the fragment, so the user's answer is delivered to this fragment's
            // onActivityResult with the same request code.
            startIntentSenderForResult(pi.getIntentSender(), requestCode,
                    null, 0, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups every external video by bucket name, newest first by DATE_TAKEN, so the first path in
     * each group is that folder's newest video. Example: rows a/1.mp4 in "A", b/2.mp4 in "B" and
     * a/3.mp4 in "A" give [A: 1, 3] and [B: 2].
     */
    public ArrayList<GalleryFolderModel> fn_imagespath() {
        ArrayList<GalleryFolderModel> galleryFolderList = new ArrayList<>();
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            int galleryFileListIndex = 0;
            while (cursor.moveToNext()) {
                String pathImagesGallery = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String directoryNameImagesGallery = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Videos with a null or empty bucket name are all grouped under the name "0".
                if (directoryNameImagesGallery == null || directoryNameImagesGallery.isEmpty()) {
                    directoryNameImagesGallery = "0";
                }
                // Linear search over the folders found so far. The flag is rewritten on each
                // comparison, so after a break it marks the match at galleryFileListIndex.
                for (int i = 0; i < galleryFolderList.size(); i++) {
                    if (galleryFolderList.get(i).getFileName() == null) {
                        continue;
                    }
                    if (galleryFolderList.get(i).getFileName().equals(directoryNameImagesGallery)) {
                        folderMatched = true;
                        galleryFileListIndex = i;
                        break;
                    } else {
                        folderMatched = false;
                    }
                }
                if (folderMatched) {
                    // Builds a new list holding the old paths plus this one and sets it on the
                    // model.
                    ArrayList<String> pathlist = new ArrayList<>();
                    pathlist.addAll(galleryFolderList.get(galleryFileListIndex).getImagepath());
                    pathlist.add(pathImagesGallery);
                    galleryFolderList.get(galleryFileListIndex).setImagepath(pathlist);
                } else {
                    // The album the videos come from is never added, so it cannot be chosen as its
                    // own target.
                    if (!directoryName.equals(directoryNameImagesGallery)) {
                        ArrayList<String> pathlist = new ArrayList<>();
                        pathlist.add(pathImagesGallery);
                        GalleryFolderModel folderItem = new GalleryFolderModel();
                        folderItem.setFileName(directoryNameImagesGallery);
                        folderItem.setImagepath(pathlist);
                        galleryFolderList.add(folderItem);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return galleryFolderList;
    }

    /**
     * Moves each file in Fragment_Video.scopyfilelist into destinationPath, skipping files that no
     * longer exist and doing nothing if the destination is missing. It runs on the background task
     * on older versions and on the UI thread after consent on newer ones.
     */
    public void moveFiles() {
        File destinationFolder = new File(destinationPath);

        for (int fileIndex = 0; fileIndex < Fragment_Video.scopyfilelist.size(); fileIndex++) {
            try {
                File file = new File(Fragment_Video.scopyfilelist.get(fileIndex));
                if (!file.exists())
                    continue;
                if (!destinationFolder.exists()) {
                    continue;
                }
                try {
                    // The last two flags are false here, while the copy path passes true as the
                    // first flag; a failure on one file is swallowed so the rest still move.
                    Utils.copyOrMoveFile(getContext(), file, destinationFolder, false, false);
                    File destinationFile = new File(destinationFolder, file.getName());
                    // Paths are recorded only after copyOrMoveFile returned without throwing.
                    destinationPaths.add(destinationFile.getAbsolutePath());
                    sourcePaths.add(file.getAbsolutePath());
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On newer versions PasteAsyncTask has already finished, so this method records the moved
        // items and refreshes the screen itself.
        if (Utils.isLatestVersion()) {
            if (destinationPaths.size() != 0) {
                try {
                    mdataList.addAll(Fragment_Video.scopyfilelist);
                    mIdList.addAll(Fragment_Video.scopyidslist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshDataAfterMove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes of this class are handled; other codes are ignored.
        switch (requestCode) {
            case REQUEST_DEL_PERM_MODIFY:
                if (resultCode == Activity.RESULT_OK) {
                    // The delete result reaches deleteListener only when one is set; without it no
                    // toast is shown either.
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
            case REQUEST_MOVE_PER_MODIFY:
                // Consent granted starts the move; refusal only shows a toast and leaves the
                // dialog open.
                if (resultCode == Activity.RESULT_OK) {
                    moveFiles();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.faile_modify), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; it closes only from Cancel or
        // after an operation.
        setCancelable(false);

        if (getArguments() != null) {
            mdataList = getArguments().getStringArrayList("mdataList");
            // Stored with putSerializable in newInstance, so it is read back with an unchecked
            // cast.
            mIdList = (ArrayList<Long>) getArguments().getSerializable("mIdList");
            directoryName = getArguments().getString("directoryName");
            type = getArguments().getInt("type");
        }
        // The selected row is static on the adapter, so it is reset to -1 (nothing selected) for
        // each new dialog.
        GalleryFolderAdapter.selected_FolderPostion = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_galleryfolder, container, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            recyclerView = rootView.findViewById(R.id.mRv_FolderList);
            okButton = rootView.findViewById(R.id.mBtn_Ok);
            progressBar = rootView.findViewById(R.id.mPb_Gallery);
            cancelButton = rootView.findViewById(R.id.mBtn_Cancel);
            titleText = rootView.findViewById(R.id.mTxt_Title);
            // Type 0 gives the "copy to" title, and any other value gives "move to".
            titleText.setText(type == 0 ? getResources().getString(R.string.copy_to) : getResources().getString(R.string.move_to));

            galleryFolderAdapter = new GalleryFolderAdapter(getContext());
            recyclerView.setAdapter(galleryFolderAdapter);
            // Loads folders off the UI thread while the progress bar hides the list.
            new GalleryAsyncTask(getContext()).execute();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK does nothing but show a toast until a folder has been chosen.
                    if (selectedFolder != null) {
                        new PasteAsyncTask().execute();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.v_select_folder_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Row 0 is the new-folder entry rather than a folder.
                    if (position == 0) {
                        createNewFolder();
                    } else {
                        if (galleryFolderAdapter != null) {
                            selectedFolderName = "";
                            // Redraws the previously selected row to clear its mark, then stores
                            // and redraws the new one.
                            galleryFolderAdapter.notifyItemChanged(GalleryFolderAdapter.selected_FolderPostion);
                            GalleryFolderAdapter.selected_FolderPostion = position;
                            galleryFolderAdapter.notifyItemChanged(position);
                            // The target directory is the parent of the first stored video path of
                            // that entry.
                            String selectedPath = galleryFolderList.get(position).getImagepath().get(0);
                            selectedFolder = new File(selectedPath).getParentFile();
                        }
                    }
                }

                @Override
                public void onLongItemClick(View views, int position) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent window background lets the layout's own background shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Rebuilds the folder list; each run replaces galleryFolderList, first in the constructor and
     * again with the query result.
     */
    public class GalleryAsyncTask extends AsyncTask<String, String, ArrayList<GalleryFolderModel>> {
        private Context context;

        public GalleryAsyncTask(Context context) {
            this.context = context;
            galleryFolderList = new ArrayList<>();
        }

        @Override
        protected ArrayList<GalleryFolderModel> doInBackground(String... paths) {
            folderMatched = false;
            galleryFolderList = fn_imagespath();
            return galleryFolderList;
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryFolderModel> folderList) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
            // Only after a folder is created: its entry is found by name and selected, at adapter
            // position i + 1 because row 0 is the new-folder entry.
            if (selectedFolderName != "") {
                for (int i = 0; i < galleryFolderList.size(); i++) {
                    if (selectedFolderName.equals(folderList.get(i).getFileName())) {
                        GalleryFolderAdapter.selected_FolderPostion = i + 1;
                        String selectedPath = galleryFolderList.get(i).getImagepath().get(0);
                        selectedFolder = new File(selectedPath).getParentFile();
                    }
                }
            }
            // Hands the new list to the adapter and redraws everything.
            galleryFolderAdapter.setFileList(folderList);
            galleryFolderAdapter.notifyDataSetChanged();
            super.onPostExecute(folderList);
        }

        @Override
        protected void onPreExecute() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
            super.onPreExecute();
        }
    }

    /**
     * Runs the chosen operation in the background. Flag 1 moves, either directly on older versions
     * or after a consent request on newer ones. Flag 2 copies. Then the scanner is told about the
     * new and old paths.
     */
    class PasteAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... paths) {
            if (Fragment_Video.scopymoveFLAG == 1) {
                try {
                    // Kept in the field because moveFiles may run later, from onActivityResult.
                    destinationPath = Utils.getDestinationPath(selectedFolder.getAbsolutePath());

                    if (!Utils.isLatestVersion()) {
                        moveFiles();
                    } else {
                        if (Fragment_Video.scopyidslist != null && !Fragment_Video.scopyidslist.isEmpty()) {
                            List<Uri> uriList = new ArrayList<>();
                            for (int i = 0; i < Fragment_Video.scopyidslist.size(); i++) {
                                // Each id becomes a video content URI, for example id 42 gives the
                                // external video media URI ending in /42.
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), Fragment_Video.scopyidslist.get(i));
                                uriList.add(contentUri);
                            }
                            // Nothing moves yet; moveFiles runs only if the user grants access.
                            requestWritePermission(getContext(), uriList, REQUEST_MOVE_PER_MODIFY);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Fragment_Video.scopymoveFLAG == 2) {
                for (int fileIndex = 0; fileIndex < Fragment_Video.scopyfilelist.size(); fileIndex++) {
                    File file = new File(Fragment_Video.scopyfilelist.get(fileIndex));
                    // Missing source files are skipped, as is everything when the selected folder
                    // no longer exists.
                    if (!file.exists() || !selectedFolder.exists())
                        continue;
                    try {
                        String destinationPath = Utils.getDestinationPath(selectedFolder.getAbsolutePath());
                        String fileName = file.getName();
                        File destinationFolder = new File(destinationPath);
                        // Copies with copyOrMoveFile, then writes the same destination file again
                        // through useFileChannel.
                        Utils.copyOrMoveFile(getContext(), file, destinationFolder, true, false);
                        String destinationFilePath = destinationPath + "/" + fileName;
                        File destinationFile = new File(destinationFilePath);
                        useFileChannel(file, destinationFile);
                        destinationPaths.add(destinationFile.getAbsolutePath());
                    } catch (Exception e) {
                    }
                }
            }

            // Runs only if at least one destination path was recorded; on newer versions the scan
            // step is left out.
            if (destinationPaths.size() != 0) {
                try {
                    mdataList.addAll(Fragment_Video.scopyfilelist);
                    mIdList.addAll(Fragment_Video.scopyidslist);
                    String[] destinationpath = destinationPaths.toArray(new String[destinationPaths.size()]);
                    if (!Utils.isLatestVersion()) {
                        MediaScannerConnection.scanFile(getContext(), destinationpath, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // sourcePaths is filled only by moveFiles, so this step follows a move done on an
            // older version.
            if (sourcePaths.size() != 0) {
                try {
                    String[] sourcePath = sourcePaths.toArray(new String[sourcePaths.size()]);
                    if (!Utils.isLatestVersion()) {
                        MediaScannerConnection.scanFile(getContext(), sourcePath, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                try {
                                    // After each moved source is scanned, its MediaStore row is
                                    // deleted so the old location stops showing.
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
            return null;
        }

        /**
         * Copies through a 64 KiB direct buffer. flip switches the buffer from filling to draining
         * before the write, and clear readies it for the next read. Closing the streams also
         * closes their channels, on an exception too.
         */
        private void useFileChannel(File this_file, File destination_file) throws IOException {

            // Measures the copy and prints the elapsed milliseconds to standard output.
            long t1 = System.currentTimeMillis();

            try (FileInputStream fis = new FileInputStream(this_file);
                 FileOutputStream fos = new FileOutputStream(destination_file)) {
                FileChannel sourceChannel = fis.getChannel();
                FileChannel destChannel = fos.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
                // read returns -1 at end of file; each pass writes whatever was just read.
                while (sourceChannel.read(buffer) != -1) {
                    buffer.flip();
                    destChannel.write(buffer);
                    buffer.clear();
                }
            }

            long t2 = System.currentTimeMillis();
            System.out.println("Time taken: " + (t2 - t1) + " ms");

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A move on newer versions skips the refresh here because moveFiles refreshes
                // after consent; a copy always refreshes.
                progressDialog.dismiss();
                if (Fragment_Video.scopymoveFLAG == 1) {
                    if (!Utils.isLatestVersion()) {
                        refreshDataAfterMove();
                    }
                } else if (Fragment_Video.scopymoveFLAG == 2) {
                    refreshDataAfterMove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is modal and not cancelable, titled for a move or a copy
            // according to the flag.
            if (Fragment_Video.scopymoveFLAG == 1) {
                progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.cut_video) + " ", getResources().getString(R.string.move_file), true, false);
            } else if (Fragment_Video.scopymoveFLAG == 2) {
                progressDialog = ProgressDialog.show(getContext(), getResources().getString(R.string.paste_video) + " ", getResources().getString(R.string.paste_video), true, false);
            }
        }
    }
}
