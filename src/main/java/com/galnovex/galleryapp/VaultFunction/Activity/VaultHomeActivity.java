/*
 * Lists the hidden vault folders and lets the user open, create, select and delete them; the menu
 * leads to the password and security-question screens. On Android R and above, listing goes
 * through a document tree the user grants in the system picker. openDirectory asks for the tree,
 * onActivityResult persists it with Global.saveDocumentPath, and refreshes run only once that path
 * is stored. Refresh and delete run as AsyncTasks that rebuild hideMediaModels off the main thread
 * with refreshdata, then hand it to the adapter. A long press starts a selection mode, kept in
 * static HideFolderAdapter fields plus folderDocumentFile, which the delete action consumes.
 */
package com.galnovex.galleryapp.VaultFunction.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adshelper.AdConstants;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnovex.galleryapp.Dailog.RatingDialog;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Adapter.HideFolderAdapter;
import com.galnovex.galleryapp.VaultFunction.Dialog.NewFolder;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;
import com.galnovex.galleryapp.VaultFunction.Utils.Constants;
import com.galnovex.galleryapp.VaultFunction.Utils.DialogHelper;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;
import com.galnovex.galleryapp.VaultFunction.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class VaultHomeActivity extends AppCompatActivity implements OnItemClickListener {

    private RecyclerView mRv_Images;
    private HideFolderAdapter hideFolderAdapter;
    /**
     * Hidden vault directory as a plain File, used for the existence checks in refreshdata and
     * openDirectory and as the parent of new folders.
     */
    private File folder;
    private DocumentFile[] fileList = new DocumentFile[0];

    /**
     * Backing list for the adapter; each refresh replaces it with a new list instead of changing
     * it in place, so the adapter must be handed the new reference through setFileList.
     */
    private ArrayList<HideMediaModel> hideMediaModels = new ArrayList<>();

    private ImageView mIv_Menu, mIv_Back;
    private ProgressBar mPb_GalleryImage;
    private FloatingActionButton mFbtn_AddImages;
    private TextView mTxt_Title;
    private SharePrferenceHelper sharePrferenceHelper;
    /**
     * Set in onRestart after a link-ad return and consumed once in onResume, which then opens the
     * new-folder dialog.
     */
    private boolean shouldShowDialog = false;

    /**
     * DocumentFiles of the selected folders, kept in step with
     * HideFolderAdapter.selectionPosition; the delete task walks this list.
     */
    private ArrayList<DocumentFile> folderDocumentFile = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.v_activity_vault_home);
        // Resolved before the checks below because openDirectory reads folder to decide whether to
        // add the vault subpath to the picker's start location.
        folder = Global.getHiddenFolder(this);

        mIv_Menu = findViewById(R.id.mIv_Menu);
        mIv_Back = findViewById(R.id.mIv_Back);
        mRv_Images = findViewById(R.id.mRv_Images);
        mPb_GalleryImage = findViewById(R.id.mPb_GalleryImage);
        mFbtn_AddImages = findViewById(R.id.mFbtn_AddImages);
        mTxt_Title = findViewById(R.id.mTxt_Title);
        sharePrferenceHelper = new SharePrferenceHelper(this);

        Global.printLog("TAG", "onCreate: " + Global.getDocumentPath(VaultHomeActivity.this));

        // On R and above the picker opens when no tree has been saved, or when the saved tree does
        // not contain the vault folder name. Below R no tree is requested.
        if (Global.getDocumentPath(this) == null) {
            if (Global.isVersionR()) {
                openDirectory();
            }
        } else if (!Global.getDocumentPath(this).contains(getResources().getString(R.string.MyGalleryVault))) {
            if (Global.isVersionR()) {
                openDirectory();
            }
        }

        mIv_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which isFastClick returns true are dropped, so the popup is not stacked
                // on repeated taps.
                if (com.galnovex.galleryapp.Global.isFastClick()) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(VaultHomeActivity.this, mIv_Menu);
                popupMenu.getMenuInflater().inflate(R.menu.v_home_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        popupMenu.dismiss();
                        if (item.getItemId() == R.id.menu_changePassword) {
                            changePassword();
                        } else if (item.getItemId() == R.id.menu_changeSecurity) {
                            changeSecurityQuestion();
                        } else if (item.getItemId() == R.id.menu_deleteFolder) {
                            // Delete needs at least one folder chosen in selection mode; otherwise
                            // only a toast is shown and nothing is removed.
                            if (folderDocumentFile != null && folderDocumentFile.size() != 0) {
                                DialogHelper.DeleteDialog deleteDialog = new DialogHelper.DeleteDialog(new DialogHelper.DeleteDialog.OnDeleteListener() {
                                    @Override
                                    public void onDeleteClick() {
                                        new deleteFolderTask(VaultHomeActivity.this).execute();
                                    }
                                });
                                deleteDialog.show(getSupportFragmentManager(), null);
                            } else {
                                Toast.makeText(VaultHomeActivity.this, getResources().getString(R.string.v_select_folder_first), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        mIv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The activity is passed both as context and as the click listener, so adapter taps land
        // in OnClick and OnLongClick below.
        hideFolderAdapter = new HideFolderAdapter(this, hideMediaModels, this);
        mRv_Images.setAdapter(hideFolderAdapter);

        mFbtn_AddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.galnovex.galleryapp.Global.isFastClick()) {
                    return;
                }
                // The reminder dialog appears while the stored flag is still at its default of
                // true; the flag is cleared only after the user confirms, so dismissing the dialog
                // without confirming shows it again next time.
                if (sharePrferenceHelper.getBoolean("is_fristtime", true)) {
                    DialogHelper.RememberDialog dialog = new DialogHelper.RememberDialog(new DialogHelper.RememberDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            GoToImageActivity();
                            sharePrferenceHelper.setBoolean("is_fristtime", false);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), null);
                } else {
                    GoToImageActivity();
                }
            }
        });
    }

    /**
     * Opens the add screen with an empty folder name.
     */
    private void GoToImageActivity() {
        Intent intent = new Intent(VaultHomeActivity.this, AddHideItemActivity.class);
        intent.putExtra("foldername", "");
        startActivity(intent);
    }

    /**
     * This activity finishes after starting the lock screen, so returning from it does not land
     * back on this list.
     */
    private void changePassword() {
        Intent intent = new Intent(this, LockActivity.class);
        intent.putExtra("changePassword", true);
        startActivity(intent);
        finish();
    }

    private void changeSecurityQuestion() {
        SharePrferenceHelper sharePrferenceHelper = new SharePrferenceHelper(this);
        // The change screen opens only when an answer has been stored; with no saved answer a
        // toast explains why nothing happens.
        if (sharePrferenceHelper.getStringPreference("securityQuestionAnswer") != null) {
            Intent intent = new Intent(this, SecurityQueActivity.class);
            intent.putExtra("changeSecurityQues", true);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.v_you_are_not_fill_security_answer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // Inflates the same menu used by the popup into the activity's options menu.
        getMenuInflater().inflate(R.menu.v_home_menu, menu);
        return true;
    }

    @Override
    public void OnClick(int position, boolean isNewSelectionNeeded) {

        // In selection mode, isNewSelectionNeeded decides the change: true adds the folder to the
        // selection and false removes it. Position 0 is ignored here, and outside selection mode it
        // opens the new-folder dialog.
        if (HideFolderAdapter.isSelectionFlag) {
            // Selection count drives the title; for example, after selecting two folders the title
            // reads 2 Selected, and deselecting both restores the vault title and leaves selection
            // mode.
            if (position != 0) {
                if (hideMediaModels != null && hideMediaModels.size() != 0) {
                    if (isNewSelectionNeeded) {
                        folderDocumentFile.add((hideMediaModels.get(position).getFolderDocumentFile()));
                        HideFolderAdapter.selectionPosition.add(position);
                    } else {
                        folderDocumentFile.remove((hideMediaModels.get(position).getFolderDocumentFile()));
                        // The Object cast makes ArrayList call remove(Object), removing the value
                        // equal to position; without it, remove(int) would drop the element at
                        // that index instead.
                        HideFolderAdapter.selectionPosition.remove((Object) position);
                    }

                    if (hideFolderAdapter != null) {
                        hideFolderAdapter.notifyItemChanged(position);
                    }
                    if (folderDocumentFile != null && folderDocumentFile.size() != 0) {
                        mTxt_Title.setText(folderDocumentFile.size() + " Selected");
                    } else {
                        mTxt_Title.setText(getResources().getString(R.string.v_vault));
                        HideFolderAdapter.isSelectionFlag = false;
                        // A full redraw is needed here because leaving selection mode changes how
                        // every item is drawn, not only the tapped one.
                        hideFolderAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(this, getResources().getString(R.string.v_invalid_image_error), Toast.LENGTH_SHORT).show();
                }
            }


        } else {
            if (position == 0) {
                Global.printLog("sharePrferenceHelper", "OnClick: " + sharePrferenceHelper.getBoolean(Constants.CRAETE_FIRSTTIME, false));
                createNewFolder();
            } else {
                // Only the position is passed, so the next screen must resolve the folder from the
                // same ordering this list uses.
                Intent intent = new Intent(this, HideMediaItemActivity.class);
                intent.putExtra("folderposition", position);
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnLongClick(int position) {
        // Fresh lists for both the static adapter positions and the local DocumentFiles keep the
        // two selections aligned from an empty start.
        HideFolderAdapter.selectionPosition = new ArrayList<>();
        folderDocumentFile = new ArrayList<>();
        HideFolderAdapter.isSelectionFlag = true;
        hideFolderAdapter.notifyDataSetChanged();
    }

    private void createNewFolder() {
        NewFolder newFolderDialog = null;
        try {
            newFolderDialog = new NewFolder(new NewFolder.OnClickListener() {

                @Override
                public void Cancel_Btn(View v, Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void Create_Btn(View view, Dialog dialog, String foldername) {
                    // The folder is created directly on the file system under the hidden folder,
                    // and mkdirs runs only when the name is not already taken; an existing folder
                    // of that name is reused.
                    File newfolder = new File(Global.getHiddenFolder(VaultHomeActivity.this), foldername);
                    if (!newfolder.exists()) {
                        newfolder.mkdirs();
                    }
                    sharePrferenceHelper.setBoolean(Constants.CRAETE_FIRSTTIME, true);
                    // The list is reloaded so the new folder appears without waiting for the next
                    // onResume.
                    new RefreshDataTask().execute();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            newFolderDialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            Global.printLog("onRestart", ": HOME" + e);
            e.printStackTrace();
        }
    }


    /**
     * Reloads the folder list in the background; on completion it also clears the DocumentFile
     * selection and resets the title.
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mPb_GalleryImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            refreshdata();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mPb_GalleryImage.setVisibility(View.GONE);
            hideFolderAdapter.setFileList(hideMediaModels);
            folderDocumentFile = new ArrayList<>();
            hideFolderAdapter.notifyDataSetChanged();
            mTxt_Title.setText(getResources().getString(R.string.v_vault));
        }
    }

    private void loadIntertitialAds() {
        // Once the helper calls onGoToNext, the new-folder dialog opens.
        new MainMiddleHelper(this, new MainMiddleHelper.MyListener() {
            @Override
            public void onGoToNext() {
                createNewFolder();
            }
        }, true);
    }

    private void refreshdata() {
        // Starting from an empty list means a missing hidden folder, a non-directory, or a missing
        // tree path on R and above all leave the adapter empty.
        hideMediaModels = new ArrayList<>();
        if (folder.exists()) {
            if (folder.isDirectory()) {
                if (Global.isVersionR()) {
                    // Without a granted tree on R and above there is nothing to read through, so
                    // the method stops with the empty list.
                    if (Global.getDocumentPath(this) == null) {
                        return;
                    }
                    fileList = Utils.getFromSdcard(VaultHomeActivity.this, folder,
                            Global.getDocumentPath(VaultHomeActivity.this));
                    hideMediaModels = Utils.readParentDirectoryFiles(fileList);
                } else {
                    // Below R the stored document path is passed as is, without the null check
                    // used on R and above.
                    fileList = Utils.getFromSdcard(VaultHomeActivity.this, folder,
                            Global.getDocumentPath(VaultHomeActivity.this));
                    hideMediaModels = Utils.readParentDirectoryFiles(fileList);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A return from a link-ad click is handled once: the flag is reset,
        // AppOpenManager.isFromApp is set, and the new-folder dialog is scheduled for onResume.
        if (AdConstants.isFromLinkAdClick) {
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            Global.printLog("onRestart", ": HOME");
            shouldShowDialog = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads the list so changes made in other screens show up. On R and above
        // it waits for a saved tree, because onActivityResult starts its own refresh once the tree
        // is granted.
        if (Global.isVersionR()) {
            if (Global.getDocumentPath(this) != null) {
                new RefreshDataTask().execute();
            }
        } else {
            new RefreshDataTask().execute();
        }


        if (shouldShowDialog) {
            createNewFolder();
            shouldShowDialog = false;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Deletes every folder in folderDocumentFile, reloads the list and reports one combined
     * result.
     */
    private class deleteFolderTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        /**
         * Starts true and is ANDed with each folder's post-delete state, so one remaining folder
         * makes it false; for three folders where only the second survives, the toast shows the
         * failure text.
         */
        private boolean deleted = true;

        public deleteFolderTask(VaultHomeActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait..");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < folderDocumentFile.size(); i++) {
                if (Global.isVersionR()) {
                    deleteFolderR(VaultHomeActivity.this, folderDocumentFile.get(i), folderDocumentFile.get(i).getName());
                } else {
                    // Below R the DocumentFile URI path is used directly as a file-system path.
                    deleteFolder(folderDocumentFile.get(i).getUri().getPath());
                }
                // Success is judged by whether the folder still exists after the attempt, not by
                // the return value of either delete method.
                deleted &= !folderDocumentFile.get(i).exists();
            }

            // Reloading inside the same background step means onPostExecute can hand the fresh
            // list to the adapter right away.
            refreshdata();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(VaultHomeActivity.this, getResources().getString(deleted ? R.string.v_deleted_successfully : R.string.somthin_wrong), Toast.LENGTH_SHORT).show();

            hideFolderAdapter.setFileList(hideMediaModels);
            hideFolderAdapter.notifyDataSetChanged();
            // The selection list is cleared after deletion so a later delete cannot reuse removed
            // folders.
            folderDocumentFile = new ArrayList<>();
            mTxt_Title.setText(getResources().getString(R.string.v_vault));
        }
    }

    public void deleteFolder(String sourcePath) {
        Log.e("TAG", "deleteFolder: " + sourcePath);

        try {
            File file = new File(sourcePath);
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    // Only direct children are deleted. File.delete does not remove a non-empty
                    // directory, so a subfolder with contents stays, and then so does the folder
                    // itself.
                    File[] files = file.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                    Log.e("TAG", "deleteFolder:1 " + file.delete());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The counter rises by one on every back press. Only the press that makes the stored count
        // exactly 2 shows the rating dialog and keeps the activity open; every other press leaves
        // normally.
        int countss = sharePrferenceHelper.getIntPreference("vaultratingcounter");
        countss = countss + 1;
        sharePrferenceHelper.setIntPreference("vaultratingcounter", countss);
        if (countss == 2) {
            AppOpenManager.isFromApp = true;
            RatingDialog.newInstance(1).show(getSupportFragmentManager(), "");
        } else {
            super.onBackPressed();
        }
    }

    public void deleteFolderR(Context mContext, DocumentFile folderFile, String folderName) {

        Log.e("TAG", "deleteFolderR: " + Uri.parse(folderFile.toString()));
        Log.e("TAG", "deleteFolderR: " + folderFile.getUri().getPath());

        // The folder's URI opens the granted tree at its root, and the folder is looked up there
        // by name. Nothing is deleted unless both lookups find a directory.
        DocumentFile externalDocumentFile = DocumentFile.fromTreeUri(mContext, folderFile.getUri());
        // The result of delete is only logged; deleteFolderTask finds out whether it worked by
        // checking exists on the original DocumentFile.
        if (externalDocumentFile != null && externalDocumentFile.exists() && externalDocumentFile.isDirectory()) {
            // findFile looks only at direct children of the tree root, so the folder must sit at
            // the top level of the granted tree.
            DocumentFile dir = externalDocumentFile.findFile(folderFile.getName());
            if (dir != null && dir.exists() && dir.isDirectory()) {
                boolean isDelete = dir.delete();
                Global.printLog("deleteImageFileFromDirectory", ": " + isDelete);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Global.printLog("TAG", "onActivityResult: " + resultData);
        // Any result without data, such as a cancelled picker, closes this activity, because on R
        // and above the vault cannot be listed without a tree.
        if (resultData != null) {
            if (requestCode == 10) {
                Uri treeUri = resultData.getData();
                // Taking the persistable read and write grant keeps the tree URI usable after the
                // app restarts; only its string form is stored.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Global.saveDocumentPath(VaultHomeActivity.this, treeUri.toString());
                new RefreshDataTask().execute();
            }
        } else {
            Global.printLog("TAG", "else: " + resultData);
            finish();
        }
    }

    public void openDirectory() {
        String path = null;
        if (folder.exists()) {
            // The segment uses %2F as an encoded slash, so it reads Pictures/. followed by the
            // vault folder name.
            path = "Pictures" + "%2F" + "." + getResources().getString(R.string.MyGalleryVault);
        }


        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
        StorageVolume volume = sm.getPrimaryStorageVolume();
        // The picker intent comes from the primary storage volume, whose INITIAL_URI extra is
        // rewritten below to start inside the vault folder.
        Intent intent = volume.createOpenDocumentTreeIntent();

        Uri startDir = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String initialUri = startDir.toString();
        Global.printLog("TAG", "INITIAL_URI scheme: " + initialUri);

        // Changing /root/ to /document/ and appending %3A, an encoded colon, plus the path turns
        // the volume-root URI into a document URI for that folder inside the volume.
        initialUri = initialUri.replace("/root/", "/document/");
        String buildUri = initialUri + "%3A" + path;

        startDir = Uri.parse(buildUri);
        intent.putExtra("android.provider.extra.INITIAL_URI", startDir);

        Global.printLog("TAG", "uri: " + startDir.toString());
        try {
            // If no activity can handle the picker, the exception is caught and no tree is
            // requested.
            AppOpenManager.isFromApp = true;
            // The chosen tree comes back in onActivityResult with requestCode 10
            startActivityForResult(intent, 10);
        } catch (ActivityNotFoundException e) {
        }
    }
}
