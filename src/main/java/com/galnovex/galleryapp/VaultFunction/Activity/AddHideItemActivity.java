/*
 * Lets the user pick images and videos from tabbed fragments and move them into a hidden vault
 * folder. The fragments reach this activity through the static getInstance and report each
 * selection through setArrayList and removeArrayList; these keep addHideModelList current and
 * refresh the sibling fragments. setTitle mirrors the selection count on the header and on the
 * hide button. Tapping the hide button collects the ids and paths of the selection. With no target
 * folder, the lists go to a folder-picker dialog; otherwise moveFilesToHidden runs. When
 * Global.isVersionR() holds, write access is requested from MediaStore first, and BackgroundTask
 * moves the files only after onActivityResult sees RESULT_OK; it then returns to
 * VaultHomeActivity.
 */
package com.galnovex.galleryapp.VaultFunction.Activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Adapter.FragmentAdapter;
import com.galnovex.galleryapp.VaultFunction.Adapter.HideFolderAdapter;
import com.galnovex.galleryapp.VaultFunction.Fragment.AllMediaFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.ImagesFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.VideosFragment;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AddHideModel;
import com.galnovex.galleryapp.VaultFunction.Utils.DialogHelper;
import com.galnovex.galleryapp.VaultFunction.Utils.FileUpdateListner;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddHideItemActivity extends AppCompatActivity {

    private ViewPager mViewpager_Hide;
    private TabLayout mTabLayout_Hide;
    private TextView mTxt_Title;
    private ImageView mIv_Back;
    private MaterialButton mBtn_Locked;

    private FragmentAdapter fragmentAdapter;

    private String hiddenFolderName="";
    private ArrayList<AddHideModel> addHideModelList=new ArrayList<>();
    /**
     * idList and pathArrayList are parallel lists: index i in both refers to the same selected
     * item, and moveThisAlbums relies on this by reading pathArrayList with idList's index.
     */
    private ArrayList<Long> idList=new ArrayList<>();
    private ArrayList<String> pathArrayList=new ArrayList<>();
    /**
     * Holds the callback from the latest moveThisAlbums call until onActivityResult reports the
     * outcome of the write request.
     */
    FileUpdateListner modifyListener =null;
    public static final int REQUEST_DEL_PERM_MODIFY = 333;
    /**
     * Set in onCreate so fragments and dialogs can call back into the current screen through
     * getInstance.
     */
    public static AddHideItemActivity activity ;

    public static AddHideItemActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.v_activity_add_hide_item);

        activity = this;
        // This extra decides what the hide button does: an empty name opens the folder picker, and
        // any other name moves the files straight into that folder.
        hiddenFolderName=getIntent().getStringExtra("foldername");
        mTabLayout_Hide=findViewById(R.id.mTabLayout_Hide);
        mViewpager_Hide=findViewById(R.id.mViewpager_Hide);
        mTxt_Title=findViewById(R.id.mTxt_Title);
        mIv_Back=findViewById(R.id.mIv_Back);
        mBtn_Locked=findViewById(R.id.mBtn_Locked);

        fragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),this);
        mViewpager_Hide.setAdapter(fragmentAdapter);
        mTabLayout_Hide.setupWithViewPager(mViewpager_Hide);
        // Keeps pages up to two positions away from the current one alive, so switching tabs does
        // not destroy them.
        mViewpager_Hide.setOffscreenPageLimit(2);

        mIv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mBtn_Locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.galnovex.galleryapp.Global.isFastClick()){
                    return;
                }

                // Both lists are rebuilt on every tap, so entries from an earlier tap never carry
                // over into the new move.
                idList=new ArrayList<>();
                pathArrayList=new ArrayList<>();

                if (addHideModelList == null || addHideModelList.size() == 0) {
                    Global.printToast(AddHideItemActivity.this, getResources().getString(R.string.v_Select_image_toast), Toast.LENGTH_LONG);
                } else {
                    for (int i = 0; i < addHideModelList.size(); i++) {
                        idList.add(addHideModelList.get(i).getId());
                        pathArrayList.add(addHideModelList.get(i).getPath());
                    }
                    if (pathArrayList != null && pathArrayList.size() != 0) {
                        if (hiddenFolderName.equals("")) {
                            // No target folder yet: let the user pick one
                            HideFolderAdapter.selectionPosition = new ArrayList<>();
                            // The picker receives copies of the references to the id and path
                            // lists and handles the move itself once the user chooses a folder.
                            DialogHelper.FolderListDialog folderListDialog=DialogHelper.FolderListDialog.newInstance(idList,pathArrayList);
                            folderListDialog.show(getSupportFragmentManager(),"");
                        } else {
                            moveFilesToHidden();
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the selected files off the main thread. onPreExecute shows a progress dialog,
     * doInBackground moves every path into the destination folder, and onPostExecute dismisses the
     * dialog, clears the static folder selection, opens VaultHomeActivity and finishes this
     * screen.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public BackgroundTask(AddHideItemActivity activity) {
            dialog = new ProgressDialog(activity);
        }

        /**
         * Field initializers run when the task is constructed, so the destination is fixed from
         * hiddenFolderName at that moment, as a subfolder of Global.getHiddenFolder.
         */
        private File mDestinationFile=new File(Global.getHiddenFolder(AddHideItemActivity.this),hiddenFolderName);

        @Override
        protected void onPostExecute(final Void success) {
            if (dialog.isShowing()) {
                dialog.dismiss();

            }

            Toast.makeText(AddHideItemActivity.this, getResources().getString(R.string.v_delete_refresh), Toast.LENGTH_SHORT).show();
            HideFolderAdapter.selectionPosition = new ArrayList<>();
            Intent intent = new Intent(AddHideItemActivity.this, VaultHomeActivity.class);
            // CLEAR_TOP closes the activities above an existing VaultHomeActivity, so the vault
            // home is shown again instead of a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AddHideItemActivity.this.startActivity(intent);
            finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Utils.moveFiles(pathArrayList,mDestinationFile,AddHideItemActivity.this);
            return null;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait..");
            dialog.show();

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> arraURI_Common, int REQUEST_permission) {
        PendingIntent piPendingIntent = MediaStore.createWriteRequest(context.getContentResolver(), arraURI_Common);
        try {
            startIntentSenderForResult(piPendingIntent.getIntentSender(), REQUEST_permission, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void moveFilesToHidden(){
        if (Global.isVersionR()){
            // Scoped storage: ask for write access before moving
            moveThisAlbums(new FileUpdateListner() {
                @Override
                public void onModifyFail() {

                }

                @Override
                public void onModifySuccess() {
                    new BackgroundTask(AddHideItemActivity.this).execute();
                }
            }, idList);
        }
        else {
            new BackgroundTask(AddHideItemActivity.this).execute();
        }
    }

    /**
     * Stores the listener for onActivityResult, then turns each id into a content URI. An item
     * whose path Global.isImageFile accepts uses the external Images collection, and any other
     * item uses the Video collection. For example, an id of 42 with an image path becomes the
     * Images content URI with 42 appended.
     */
    public void moveThisAlbums(FileUpdateListner listener,ArrayList<Long> idArray) {
            modifyListener=listener;
            Uri MediaListUri = null;
            List<Uri> arraURI_Common = new ArrayList<>();
            for (int i = 0; i < idArray.size(); i++) {
                if (Global.isImageFile(pathArrayList.get(i))) {
                    MediaListUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), idArray.get(i));
                } else {
                    MediaListUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), idArray.get(i));
                }
                arraURI_Common.add(MediaListUri);
            }

            // Outside this branch the listener is stored but no request is made, so neither
            // callback runs.
            if (Global.isVersionR()){
                requestWritePermission(AddHideItemActivity.this, arraURI_Common, REQUEST_DEL_PERM_MODIFY);
            }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
         // Only the write-request code is handled; other request codes only reach the superclass.
         switch (requestCode) {
                case REQUEST_DEL_PERM_MODIFY:
                    if (resultCode == RESULT_OK) {
                        if (modifyListener!=null){
                            // The toast appears before the move starts; the move itself then runs
                            // in BackgroundTask.
                            Toast.makeText(AddHideItemActivity.this,
                                    getResources().getString(R.string.v_delete_refresh), Toast.LENGTH_SHORT).show();
                            modifyListener.onModifySuccess();
                        }
                    } else {
                        if (modifyListener!=null){
                            Toast.makeText(AddHideItemActivity.this,
                                   getResources().getString(R.string.v_faile_delete), Toast.LENGTH_SHORT).show();
                            modifyListener.onModifyFail();
                        }
                    }
                    break;
            }
    }

    /**
     * A pos of 0 refreshes the image and video fragments, and any other pos refreshes the
     * all-media fragment. Here the fragments are notified before the model leaves the list,
     * whereas setArrayList adds the model before notifying. List.remove drops only the first entry
     * equal to the model.
     */
    public void removeArrayList(AddHideModel model, int pos) {
        if (pos==0){
            if (ImagesFragment.getInstance()!=null){
                ImagesFragment.getInstance().notifyItemAdapter();
            }
            if (VideosFragment.getInstance()!=null){
                VideosFragment.getInstance().notifyItemAdapter();
            }
        }
        else {
            if (AllMediaFragment.getInstance()!=null){
                AllMediaFragment.getInstance().notifyItemAdapter();
            }
        }
        addHideModelList.remove(model);
    }

    public void setArrayList(AddHideModel model, int pos) {
        // ArrayList.add does not check for duplicates, so adding the same model twice leaves two
        // entries, and both would be moved.
        addHideModelList.add(model);
        if (pos==0){
            if (ImagesFragment.getInstance()!=null){
                ImagesFragment.getInstance().notifyItemAdapter();
            }

            if (VideosFragment.getInstance()!=null){
                VideosFragment.getInstance().notifyItemAdapter();
            }
        }
        else {
            if (AllMediaFragment.getInstance()!=null){
                AllMediaFragment.getInstance().notifyItemAdapter();
            }
        }
    }


    /**
     * Returns the live list, not a copy, so callers that change it change the selection that the
     * hide button uses.
     */
    public ArrayList<AddHideModel> getArrayList(){
        return addHideModelList;
    }

    public void setTitle(String count){
        // The count is taken from the text before the first space. For example, "3 Selected" gives
        // index 1, so the button shows the v_Hide string followed by "(3)". Text with no space
        // shows the plain v_Hide label.
        int index = count.indexOf(" ");
        mTxt_Title.setText(count);

        if (index != -1){
             mBtn_Locked.setText(getResources().getString(R.string.v_Hide)+"("+count.substring(0, index)+")");
        }else {
            mBtn_Locked.setText(getResources().getString(R.string.v_Hide));
        }

    }
}
