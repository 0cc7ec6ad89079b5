/*
 * Shows the contents of one hidden vault folder and lets the user multi-select items to restore or
 * delete. It rebuilds the folder models through Utils, picks the folder at the index passed in the
 * intent, and hands that folder's DocumentFile array to HideMediaAdapter. Long-press turns on the
 * adapter's static selection mode, and each later tap adds or removes an item in two parallel
 * lists: DocumentFiles used on Android R and above, and URI path strings used below it. The unhide
 * or delete work runs in an AsyncTask, and refreshdata then reloads the folder and clears both
 * selection lists.
 */
package com.galnovex.galleryapp.VaultFunction.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Adapter.HideMediaAdapter;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;
import com.galnovex.galleryapp.VaultFunction.Utils.DialogHelper;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class HideMediaItemActivity extends AppCompatActivity implements OnItemClickListener {

    private ImageView mIv_Back, mIv_Menu;
    private TextView mTxt_Title;
    private FloatingActionButton mFbtn_AddFiles;
    private RecyclerView mRv_Files;

    private File folder;


    /**
     * Starts as an empty array so the adapter built in onCreate has a non-null list before
     * refreshdata loads the real folder.
     */
    private DocumentFile[] fileList = new DocumentFile[0];
    private HideMediaAdapter hideItemAdapter;
    /**
     * Holds the current folder's name once refreshdata finds it, and is passed on when adding
     * files, so it stays empty if the index is out of range.
     */
    private String hiddenFolderName = "";
    private int position;
    /**
     * Public and static, so the list rebuilt by refreshdata is visible outside this activity and
     * is replaced, not cleared, on each refresh.
     */
    public static ArrayList<HideMediaModel> hideMediaModels = new ArrayList<>();

    /**
     * This list and pathArrayList are filled together in OnClick and must stay in step, because
     * the R and pre-R code paths each read only one of them.
     */
    private ArrayList<DocumentFile> uriArrayList = new ArrayList<>();
    private ArrayList<String> pathArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.v_activity_hide_media_item);

        folder = Global.getHiddenFolder(this);


        mFbtn_AddFiles = findViewById(R.id.mFbtn_AddFiles);
        mRv_Files = findViewById(R.id.mRv_Files);
        mIv_Back = findViewById(R.id.mIv_Back);
        mTxt_Title = findViewById(R.id.mTxt_Title);
        mIv_Menu = findViewById(R.id.mIv_Menu);

        // The intent extra counts from 1 while the model list counts from 0, so "folderposition" 3
        // selects index 2, and a missing extra defaults to 1, which selects index 0.
        position = getIntent().getIntExtra("folderposition", 1) - 1;

        hideItemAdapter = new HideMediaAdapter(fileList, HideMediaItemActivity.this, this);
        mRv_Files.setAdapter(hideItemAdapter);

        refreshdata();

        mFbtn_AddFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (com.galnovex.galleryapp.Global.isFastClick()) {
                    return;
                }


                Intent addItem = new Intent(HideMediaItemActivity.this, AddHideItemActivity.class);
                addItem.putExtra("foldername", hiddenFolderName);
                startActivity(addItem);
                // Finishing here means this screen is not kept on the back stack while items are
                // being added.
                finish();
            }
        });


        mIv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mIv_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (com.galnovex.galleryapp.Global.isFastClick()) {
                    return;
                }


                PopupMenu popupMenu = new PopupMenu(HideMediaItemActivity.this, mIv_Menu);
                popupMenu.getMenuInflater().inflate(R.menu.v_item_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.menu_unhideItem) {

                            // Both actions first check that something is selected, so an empty
                            // selection only shows a toast and never starts a task.
                            popupMenu.dismiss();
                            unHideItem();
                        } else if (item.getItemId() == R.id.menu_delete) {

                            deleteItem();
                            popupMenu.dismiss();

                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }

    private void deleteItem() {
        // The check uses the path list, which OnClick always fills alongside uriArrayList, so it
        // stands for the selection on both code paths.
        if (pathArrayList == null || pathArrayList.size() == 0) {
            Global.printToast(HideMediaItemActivity.this, HideMediaItemActivity.this.getResources().getString(R.string.v_Select_image_toast), Toast.LENGTH_LONG);
        } else {
            DialogHelper.DeleteDialog deleteDialog = new DialogHelper.DeleteDialog(new DialogHelper.DeleteDialog.OnDeleteListener() {
                @Override
                public void onDeleteClick() {

                    // Deletion starts only after the user confirms in the dialog, and it runs off
                    // the main thread behind a progress dialog.
                    new BackgroundTask(HideMediaItemActivity.this).execute();


                }
            });
            deleteDialog.show(getSupportFragmentManager(), null);

        }
    }


    /**
     * Reloads the vault from storage, resets the selection lists and shows the folder at position;
     * if position is past the end of the models, the title and adapter keep their previous
     * contents.
     */
    private void refreshdata() {

        hideMediaModels = new ArrayList<>();
        uriArrayList.clear();
        pathArrayList.clear();

        if (folder.exists() && folder.isDirectory()) {
            Global.printLog("allFiles", "exist" + Global.getDocumentPath(this));


            // On R and above, reading needs the stored document path, so nothing is loaded when it
            // is null; below R, the call is made regardless.
            if (Global.isVersionR()) {
                if (Global.getDocumentPath(this) != null) {
                    fileList = Utils.getFromSdcard(this, folder, Global.getDocumentPath(HideMediaItemActivity.this));
                    hideMediaModels = Utils.readParentDirectoryFiles(fileList);
                }
            } else {

                fileList = Utils.getFromSdcard(HideMediaItemActivity.this, folder, Global.getDocumentPath(HideMediaItemActivity.this));
                hideMediaModels = Utils.readParentDirectoryFiles(fileList);
            }

            if (hideMediaModels != null && position < hideMediaModels.size()) {
                hiddenFolderName = hideMediaModels.get(position).getFileName();
                mTxt_Title.setText(hiddenFolderName);
                fileList = hideMediaModels.get(position).getDocumentFiles();
                hideItemAdapter.setFileList(fileList);

                hideItemAdapter.notifyDataSetChanged();
            }


        } else {
            Global.printLog("allFiles", "not");
        }


    }


    private void unHideItem() {
        if (pathArrayList == null || pathArrayList.size() == 0) {
            Global.printToast(HideMediaItemActivity.this, HideMediaItemActivity.this.getResources().getString(R.string.v_Select_image_toast), Toast.LENGTH_LONG);
        } else {
            new unHideBackgroundTask(this).execute();
        }
    }


    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public BackgroundTask(HideMediaItemActivity activity) {
            // the progress dialog needs the activity instance, which is available here
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.printLog("GallAct gallery_image", "CropAct");

            // On R and above, items are deleted through the selected DocumentFiles; below R, the
            // plain URI path strings are passed instead.
            if (Global.isVersionR()) {
                Utils.deleteFilesVersionR(uriArrayList,HideMediaItemActivity.this);
            } else {
                Utils.deleteFiles(pathArrayList);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Toast.makeText(HideMediaItemActivity.this, HideMediaItemActivity.this.getResources().getString(R.string.v_deleted_successfully), Toast.LENGTH_SHORT).show();
            // Refreshing after the task clears both selection lists, so a second delete needs a
            // fresh selection.
            refreshdata();

        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait..");
            dialog.show();
        }
    }


    private class unHideBackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public unHideBackgroundTask(HideMediaItemActivity activity) {
            // the progress dialog needs the activity instance, which is available here
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Restored items go to the folder from getHiddenRestoreFolder, not back to their first
            // location.
            File restoreFolder = Global.getHiddenRestoreFolder(HideMediaItemActivity.this);

            if (Global.isVersionR()) {
                Utils.unHideFilesVersionR(uriArrayList, restoreFolder,HideMediaItemActivity.this);
            } else {
                Utils.moveFiles(pathArrayList, restoreFolder, HideMediaItemActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(HideMediaItemActivity.this, HideMediaItemActivity.this.getResources().getString(R.string.v_unhide_successfully), Toast.LENGTH_SHORT).show();
            refreshdata();
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait..");
            dialog.show();
        }
    }


    @Override
    public void OnClick(int position, boolean clickActive) {

        // Taps do nothing until OnLongClick has turned on the adapter's selection flag.
        if (HideMediaAdapter.isSelectionFlag) {
            if (fileList != null && fileList.length != 0) {
                // The index comes from the adapter, so it must be valid for the current fileList
                // array.
                Uri uri = fileList[position].getUri();
                DocumentFile documentFile = fileList[position];

                Global.printLog("HIDEMEDIA", "OnClick: " + uri);

                if (uri != null) {

                    if (clickActive) {
                        uriArrayList.add(documentFile);
                        pathArrayList.add(uri.getPath());
                        HideMediaAdapter.selectionPosition.add(position);
                    } else {
                        uriArrayList.remove(documentFile);
                        pathArrayList.remove(uri.getPath());
                        // The cast picks remove(Object) rather than remove(int index): with
                        // selections [2, 5], deselecting item 5 removes the value 5 and leaves
                        // [2], where remove(5) by index would be out of bounds.
                        HideMediaAdapter.selectionPosition.remove((Object) position);
                    }

                    if (hideItemAdapter != null) {
                        // Only the tapped row is redrawn, so its selected state updates without
                        // rebinding the whole list.
                        hideItemAdapter.notifyItemChanged(position);
                    }

                    if (uriArrayList != null && uriArrayList.size() != 0) {
                        mTxt_Title.setText(uriArrayList.size() + " Selected");
                    } else {
                        // Deselecting the last item ends selection mode and restores the folder
                        // name, and the full redraw clears selection marks on every row.
                        HideMediaAdapter.isSelectionFlag = false;
                        mTxt_Title.setText(hiddenFolderName);
                        hideItemAdapter.notifyDataSetChanged();
                    }

                    Global.printLog("gallery_image", "" + uri);


                } else {
                    Toast.makeText(this, getResources().getString(R.string.v_invalid_image_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void OnLongClick(int position) {
        // Entering selection mode starts from empty lists and a fresh adapter selection; the
        // long-pressed item itself is not added here, so items are picked only by the taps that
        // follow.
        uriArrayList = new ArrayList<>();
        pathArrayList = new ArrayList<>();
        HideMediaAdapter.selectionPosition = new ArrayList<>();
        HideMediaAdapter.isSelectionFlag = true;
        hideItemAdapter.notifyDataSetChanged();

    }
}
