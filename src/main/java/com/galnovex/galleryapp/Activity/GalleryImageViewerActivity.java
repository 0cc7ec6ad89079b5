/*
 * Shows a swipeable full-screen pager over the media paths in the static mdataList, whose parallel
 * mIdList holds each item's MediaStore id, and acts on the item at currentPosition. Bottom buttons
 * share it, open it in another app, set it as wallpaper, rename it, delete it, show its details,
 * start a slideshow, or copy it to a temp file for the photo editor once the filter pack is
 * present, downloading that pack when needed. Slideshow and editor launches go through an
 * interstitial ad helper whose callback runs manageAction with the stored action name. Deletes and
 * renames edit both lists in step and record the changes in GalleryGridActivity's static lists for
 * the grid screen.
 */
package com.galnovex.galleryapp.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.android.adshelper.ads.banner.AdaptiveBannerHelper;
import com.android.adshelper.ads.middle.MainMiddleHelper;
import com.android.adshelper.ads.open.AppOpenManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalberia.exoplayerview.ui.ExoVideoView;
import com.galnovex.galleryapp.CustomHorizontalProgresNoNum;
import com.galnovex.galleryapp.Dailog.Delete;
import com.galnovex.galleryapp.Dailog.Information;
import com.galnovex.galleryapp.Dailog.Rename;
import com.galnovex.galleryapp.DownloadFilterZipFile;
import com.galnovex.galleryapp.Extera.BottomDialog;
import com.galnovex.galleryapp.Extera.Views;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;
import com.galnovex.galleryapp.editor.activity.EditPhotoActivity;
import com.galnovex.galleryapp.listener.FileDeleteListner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GalleryImageViewerActivity extends AppCompatActivity implements View.OnClickListener, DownloadFilterZipFile.DownloadCompletionInterface {
    /**
     * Paths of the items to page through. onCreate reads it as it stands, so it must be filled
     * before the activity starts. The adapter holds this same list object, so removing or adding
     * here changes the page count directly.
     */
    public static ArrayList<String> mdataList = new ArrayList<>();
    /**
     * MediaStore ids in the same order as mdataList; index i of both lists describes one item, and
     * deleteThisAlbums relies on that to build the content URI for the item on screen.
     */
    public static ArrayList<Long> mIdList = new ArrayList<>();
    /**
     * Request code for the system delete prompt; onActivityResult acts only on this code.
     */
    public static final int REQUEST_DEL_PERM_MODIFY = 111;

    ViewPager viewPager;
    TextView statusText,folderNameText;
    RelativeLayout shareLayout,setAsLayout,moreLayout,editLayout,deleteLayout;
    ImageView infoImage,backImage;

    ViewPagerAdapter pagerAdapter;
    /**
     * Index of the shown item in mdataList. It starts from the currentposition extra and
     * onPageSelected updates it, and it is the item every button acts on.
     */
    int currentPosition = 0;
    RequestOptions requestOptions;
    /**
     * Recursion counters for checkFileIsExtist; the rename flow resets both to zero before each
     * search for a free name.
     */
    private int mcount = 0,mitemCount = 0;
    /**
     * Keeps the banner from being requested a second time if the layout callback runs again.
     */
    boolean bannerAdShown = false;
    FrameLayout bannerLayout;
    ShimmerFrameLayout bannerShimmer;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.activity_gallery_imageviewer1);
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These options are applied only to the placeholder request below: no disk cache,
            // original size, no transform. The page loads in the adapter use Glide's defaults.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Built before the adapter is attached, because each page bind uses it as the
            // thumbnail shown while the real file loads.
            thumbRequest = Glide.with(this)
                    .load(R.drawable.thumb)
                    .apply(requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getIntent().getIntExtra("mediatype", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Starting index; stays 0 when the extra is absent.
            currentPosition = getIntent().getIntExtra("currentposition", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusText = findViewById(R.id.mtv_imageviewr_current_status);
        folderNameText = findViewById(R.id.mtv_folder_name);
        bannerLayout = findViewById(R.id.mFlBanner);
        bannerShimmer = findViewById(R.id.mFl_BannerShimmer);
        try {
            // The title is the file name without its extension, e.g. IMG_12.jpg gives IMG_12, and
            // the counter reads 3/10 for index 2 of 10 items. An empty list or a name without a
            // dot throws here, and the exception is only logged.
            File file = new File(mdataList.get(currentPosition));
            String filename = file.getName();
            folderNameText.setText(filename.substring(0, filename.lastIndexOf(".")));
            statusText.setText((currentPosition + 1) + "/" + mdataList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = findViewById(R.id.pager);
        pagerAdapter = new ViewPagerAdapter();
        // setList stores the list reference itself, so from here on later edits to mdataList are
        // what the pager sees.
        pagerAdapter.setList(mdataList);
        viewPager.setAdapter(pagerAdapter);
        // Jumps straight to the chosen item without animating. The page listener is added only
        // after this, so the buttons for the first item are set further down in onCreate instead.
        viewPager.setCurrentItem(currentPosition, false);
        try {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPosition, the title and the counter in step with the page the
                    // user settles on.
                    File file = new File(mdataList.get(position));
                    String filename = file.getName();
                    try {
                        currentPosition = position;
                        statusText.setText((position + 1) + "/" + mdataList.size());
                        folderNameText.setText(filename.substring(0, filename.lastIndexOf(".")));
                        // Set-as and edit apply only to images, so both are hidden while a video
                        // page is selected and shown again for an image.
                        if (Utils.isImageFile(mdataList.get(position))){
                            setAsLayout.setVisibility(View.VISIBLE);
                            editLayout.setVisibility(View.VISIBLE);
                        }else {
                            setAsLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareLayout = findViewById(R.id.mrl_imageviewr_share);
        setAsLayout = findViewById(R.id.mrl_imageviewr_set_as);
        moreLayout = findViewById(R.id.mrl_imageviewr_more);
        editLayout = findViewById(R.id.mrl_imageviewr_edit);
        deleteLayout = findViewById(R.id.mrl_imageviewr_delete);
        infoImage = findViewById(R.id.miv_imageviewr_info);
        backImage = findViewById(R.id.miv_imageviewr_back);
        LinearLayout menuLayout = findViewById(R.id.imageviewr_menu_bottom_ly);
        shareLayout.setOnClickListener(this);
        setAsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        infoImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        Log.e("GALLERYIMAGEACTIVITY", "onCreate: 1 "+mdataList.size());
        Log.e("GALLERYIMAGEACTIVITY", "onCreate: 2 "+currentPosition);
        try {
            if (mdataList.size() != 0){
                // Same visibility rule as onPageSelected, applied once for the starting item; the
                // size check avoids indexing an empty list.
                if (Utils.isImageFile(mdataList.get(currentPosition))){
                    setAsLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                }else {
                    setAsLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Called last, after bannerLayout and bannerShimmer have been looked up.
        loadBannerAd();
    }

    /**
     * Pager adapter over the path list whose view holders are recycled between pages. Each page
     * shows the file in a zoomable GestureImageView, and for videos it adds a play overlay that
     * opens the player screen.
     */
    class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.ViewHolder> {
        ArrayList<String> list = new ArrayList<>();
        /**
         * Keeps the given list object rather than copying it, so the adapter count follows
         * mdataList after removals and additions; notifyDataSetChanged is still needed for the
         * pager to rebuild its pages.
         */
        public void setList(@NonNull ArrayList<String> myList) {
            list = myList;
        }

        @Override
        public ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
            try {
                // Glide decodes local video files to a still frame as well as images, so video
                // pages show a picture too. The application context ties the request to the app's
                // lifetime rather than this activity. Load failures are swallowed.
                Glide.with(getApplicationContext())
                        .load(list.get(position))
                        .thumbnail(thumbRequest)
                        .into(holder.photoView);
            } catch (Exception e) {
            }
            // Holders are reused across pages, so the overlay visibility is set on every bind, in
            // both branches.
            if (Utils.isImageFile(list.get(position))) {
                holder.videoThumb.setVisibility(View.GONE);
            } else {
                holder.videoThumb.setVisibility(View.VISIBLE);
                holder.videoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops rapid repeat taps. The path is read from the list when the tap
                        // happens and passed to VideoPlayActivity as videoPath.
                        if (Global.isFastClick()) return;
                        Log.e("EXOPLAYER11", "onBindViewHolder: " + list.get(position));
                        Intent mintent = new Intent(GalleryImageViewerActivity.this, VideoPlayActivity.class);
                        mintent.putExtra("isfromVideoTab",false);
                        mintent.putExtra("videoPath", list.get(position));
                        startActivity(mintent);
                    }
                });
                // The embedded ExoVideoView reports sensor orientation, and each report toggles
                // the window's fullscreen flag through applyOrientation.
                holder.videoView.setOrientationListener(orientation -> applyOrientation(orientation));
            }

        }

        /**
         * Orientations other than the two sensor constants leave the window unchanged.
         */
        private void applyOrientation(int orientation) {
            if (orientation == ExoVideoView.SENSOR_PORTRAIT) {
                changeToPortrait();
            } else if (orientation == ExoVideoView.SENSOR_LANDSCAPE) {
                changeToLandscape();
            }
        }

        /**
         * Writes the current window attributes back unchanged, then adds FLAG_FULLSCREEN to hide
         * the status bar while the video reports landscape.
         */
        private void changeToLandscape() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Window window = getWindow();
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * Reverse of changeToLandscape: clears FLAG_FULLSCREEN so the status bar comes back in
         * portrait.
         */
        private void changeToPortrait() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Window window = getWindow();
            window.setAttributes(lp);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public int getCount() {
            // Reads the live size of the shared list, so removals show up here at once.
            return list.size();
        }

        class ViewHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView photoView;
            ExoVideoView videoView;
            ImageView videoThumb;

            ViewHolder(final ViewGroup parent) {
                // Every page inflates the same item layout, which holds the image view, the video
                // view and the play overlay.
                super(Views.inflate(parent, R.layout.imageviewr_recycleadepter));
                photoView = itemView.findViewById(R.id.photo_full_image);
                videoView = itemView.findViewById(R.id.videoView);
                videoThumb = itemView.findViewById(R.id.mVideoThumb);

            }
        }

        @Override
        public void onRecycleViewHolder(@NonNull ViewHolder holder) {
            super.onRecycleViewHolder(holder);
            // Clear ViewHolder state (image) before reusing it
            holder.photoView.setImageDrawable(null);
        }
    }

    /**
     * Returns a path in the same folder that does not exist yet by trying baseName(n).ext with n
     * counting up from mitemCount; a file that does not exist is returned as given. Trace for
     * a.jpg when a.jpg and a(0).jpg exist: the suffix is (0), a(0).jpg exists, so the suffix is
     * stripped and a.jpg is tried again with (1). a(1).jpg is free, so the next call finds that it
     * does not exist and returns it.
     */
    private File checkFileIsExtist(File file) {
        mcount++;
        if (file.exists()) {
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            int dot = file.getName().lastIndexOf(".");
            String baseName = "";
            if (dot >= 0) {
                baseName = file.getName().substring(0, dot);
            } else {
                // No extension found
                baseName = file.getName();
            }
            String suffix = "";
            // Each pass assigns the same value, so the suffix ends up as (mitemCount) whenever
            // mcount is positive, and it always is after the increment above.
            for (int j = 0; j < mcount; j++) {
                suffix = "" + "(" + mitemCount + ")";
            }
            mitemCount++;
            File candidate = new File(file.getParent() + "/" + baseName + suffix + "." + extension);
            // When the numbered name is also taken, go back to the unnumbered path; the next call
            // then tries the following number.
            if (candidate.exists()) {
                String pathWithoutExt = candidate.getAbsolutePath().replace(suffix, "");
                candidate = new File(pathWithoutExt);
            }
            // The recursion ends at the first path that does not exist.
            file = checkFileIsExtist(candidate);
        }
        return file;
    }

    /**
     * Asks the system to delete the current item through its MediaStore URI instead of touching
     * the file. The id from mIdList is appended to the external images or videos collection,
     * chosen by the path's file type. The listener is kept in a field because the outcome arrives
     * later in onActivityResult. Where Utils.isLatestVersion is false, nothing is requested and
     * the listener is never called.
     */
    public void deleteThisAlbums(FileDeleteListner deleteListener) {
        this.deleteListener = deleteListener;
        Long id = mIdList.get(currentPosition);
        List<Uri> uris = new ArrayList<>();
        Uri uri;
        if (Utils.isImageFile(mdataList.get(currentPosition))){
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id);
        }else {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id);
        }
        uris.add(uri);
        if (Utils.isLatestVersion()){
            requestWritePermission(this,uris,REQUEST_DEL_PERM_MODIFY);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestWritePermission(Context context, List<Uri> uris, int requestCode){
        // createDeleteRequest (API 30 and up) returns a PendingIntent for the system confirmation
        // dialog; its result comes back to onActivityResult with the given request code.
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(context.getContentResolver(), uris);
        try {
             startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0,0,0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set by deleteThisAlbums and read in onActivityResult; each new delete request replaces it.
     */
    FileDeleteListner deleteListener = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the user allowed the deletion and the system removed the item. Any other
        // result, including backing out of the prompt, goes to onDeleteFail. Nothing happens when
        // no listener is set.
        switch (requestCode){
            case REQUEST_DEL_PERM_MODIFY:
                if (resultCode == RESULT_OK){
                    if (deleteListener != null)
                    {
                        Toast.makeText(this, getResources().getString(R.string.delete_refresh), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteSuccess();
                    }

                }else {
                    if (deleteListener!=null)
                    {
                        Toast.makeText(this, getResources().getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
                        deleteListener.onDeleteFail();
                    }
                }
                break;
        }
    }

    private void refreshData() {
        // Records the removed path and id for the grid screen before they leave the lists, while
        // currentPosition still points at them.
        GalleryGridActivity.sGalleryGridActivity_delete_Arraylist.add(mdataList.get(currentPosition));
        GalleryGridActivity.sGalleryGridActivity_delete_ids_Arraylist.add(mIdList.get(currentPosition));
        File file;
        // After removal, stay on the same index unless the removed item was the last one
        if (mdataList.size() - 1 > currentPosition) {
            // Trace with 5 items at index 2: size - 1 is 4, which is greater than 2, so index 2 is
            // removed and the pager stays on index 2, which now shows the item that was at index
            // 3.
            mdataList.remove(currentPosition);
            mIdList.remove(currentPosition);
            pagerAdapter.setList(mdataList);
            viewPager.setCurrentItem(currentPosition);
            Global.printLog("notifyDataSet", "refreshData: if " );
            pagerAdapter.notifyDataSetChanged();
            // The title comes from the item that moved into this index.
            file = new File(mdataList.get(currentPosition));
        } else {
            mdataList.remove(currentPosition);
            mIdList.remove(currentPosition);
            pagerAdapter.setList(mdataList);
            // Deleting the only item leaves nothing to show, so the screen closes before any index
            // is read.
            if (mdataList.isEmpty()) { finish(); return; }
            // The removed item was the last one, so the item before it becomes current. With 5
            // items and position 4, index 3 is shown. The pager must learn the new count first.
            Global.printLog("notifyDataSet", "refreshData: else ");
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(mdataList.size() - 1);
            file = new File(mdataList.get(mdataList.size() - 1));
        }
        // The counter uses the pager's actual current item, e.g. index 2 with 4 items left shows
        // 3/4.
        String filename = file.getName();
        folderNameText.setText(filename.substring(0, filename.lastIndexOf(".")));
        statusText.setText((viewPager.getCurrentItem() + 1) + "/" + mdataList.size());
    }

    /**
     * Confirms and deletes the current item; only existing files whose path starts with
     * /storage/emulated/0/ are handled. Where Utils.isLatestVersion is true, deletion goes through
     * the system prompt and refreshData runs from its success callback. Otherwise the file is
     * deleted directly and refreshData runs at once. The dialog is dismissed after every outcome,
     * and exceptions are swallowed.
     */
    public void mdeleteData() {
        try {
            DialogFragment deleteDialog = new Delete(new Delete.OnDeleteListener() {
                @Override
                public void Delete_Btn(View view, Dialog dialog) {
                    try {
                        File file = new File(mdataList.get(currentPosition));
                        if (file.exists()) {
                            if (mdataList.get(currentPosition).startsWith("/storage/emulated/0/")) {
                                if (Utils.isLatestVersion()){
                                    deleteThisAlbums(new FileDeleteListner() {
                                        @Override
                                        public void onDeleteSuccess() {
                                            refreshData();
                                        }

                                        @Override
                                        public void onDeleteFail() {

                                        }
                                    });
                                }else {
                                    if (file.delete()) {
                                        // After a direct delete the path is scanned, and the scan
                                        // callback removes the MediaStore row it reports.
                                        // refreshData does not wait for this callback.
                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                try {
                                                    getContentResolver().delete(uri, null, null);

                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                        refreshData();
                                    }
                                }
                                // Set as soon as the delete has been started; in the system-prompt
                                // case that is before the user has answered.
                                GalleryGridActivity.GalleryGridActivity_BackFlag = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }

                @Override
                public void Cancel_Btn(View view, Dialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            deleteDialog.setCancelable(true);
            deleteDialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    public void minformationData(String imagepath) {
        try {
            // Shows the details dialog for the given path under the information tag.
            DialogFragment newFragment = Information.newInstance(imagepath);
            newFragment.show(getSupportFragmentManager(), "information");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Task that fetches the archive URL passed in showDialog; it reports back through
     * onDownloadComplete or onDownloadFailed.
     */
    private DownloadFilterZipFile downloadAsyncTask;
    Dialog downloadDialog;
    /**
     * Action name, editor or slideshow, kept so onRestart can run it again after a link ad visit.
     */
    private String from;
    /**
     * Copy of the current item in app storage; useFileChannel sets it before the editor is
     * launched with its path.
     */
    File tempFile;
    /**
     * Placeholder request built in onCreate and used as the thumbnail on every page.
     */
    public RequestBuilder<Drawable> thumbRequest;

    /**
     * Hands the action to MainMiddleHelper together with a callback that runs manageAction; the
     * action is never run directly from here.
     */
    private void loadIntertitialAds(String from) {
        MainMiddleHelper.MyListener myListener =
                () -> manageAction(from);

        new MainMiddleHelper(
                this,
                myListener,
                false);
    }

    /**
     * Unknown action names do nothing. editor opens EditPhotoActivity on tempFile, so a copy must
     * already exist. slideshow replaces SlideShowActivity's shared path list with all of mdataList
     * and starts at currentPosition.
     */
    private void manageAction(String from) {
        switch (from) {
            case "editor":
                try {
                    Intent intent = new Intent(getApplicationContext(), EditPhotoActivity.class);
                    intent.putExtra("inputUrl", tempFile.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "slideshow":
                Intent intent = new Intent(this, SlideShowActivity.class);
                intent.putExtra("Drawable", false);
                intent.putExtra("currentPosition", currentPosition);
                intent.putExtra("Moment_Fragment", false);
                SlideShowActivity.mRandomPaths.clear();
                SlideShowActivity.mRandomPaths.addAll(mdataList);
                startActivity(intent);
                break;
        }
    }

    /**
     * Counts the regular files in the tree below file, recursing into subfolders; folders
     * themselves are not counted. listFiles gives null for a path that is not a directory, so the
     * caller checks first that the folder exists.
     */
    public static int getFilesCount(File file) {
        File[] files = file.listFiles();
        int count = 0;
        for (File f : files)
            if (f.isDirectory())
                count += getFilesCount(f);
            else
                count++;
        return count;
    }

    private void showDialog() {
        // Shows a non-cancelable progress dialog and starts the filter download. The archive URL
        // is the base URL from the ad preferences plus filter_emoji.zip, and the destination is a
        // path inside the ZipData folder named by the app_zip_folder string. This activity is
        // passed in as the completion listener.
        AdsIDPrefManager adsPrefManager = new AdsIDPrefManager(this);
        String downloadURL = adsPrefManager.getString(AdConstants.URL_FILTER);
        try {
            downloadDialog = new Dialog(this);
            downloadDialog.setContentView(R.layout.dialog_download);
            // Not cancelable, so the dialog stays up until the download reports completion or failure.
            downloadDialog.setCancelable(false);
            Objects.requireNonNull(downloadDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            downloadDialog.show();
            CustomHorizontalProgresNoNum customHorizontalProgresNoNum = downloadDialog.findViewById(R.id.mCustomProgressBar);
            TextView mTxtPer = downloadDialog.findViewById(R.id.mTxtPer);
            TextView mTxtNew = downloadDialog.findViewById(R.id.mTxtMsg);
            mTxtNew.setText(R.string.download_filter_notes);
            downloadAsyncTask = new DownloadFilterZipFile(customHorizontalProgresNoNum, mTxtPer, this, this);
            downloadAsyncTask.execute(downloadURL + "filter_emoji.zip", new File(String.valueOf(Utils.getFolder(this, "ZipData")), getString(R.string.app_zip_folder)).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete() {
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.cancel();
            }
            openEditActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadFailed() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.cancel();
        }
        Toast.makeText(this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the current item to Temp plus its original extension in the app's files directory,
     * e.g. photo.png becomes Temp.png, so each edit overwrites the previous copy of that type.
     * useFileChannel then starts the editor flow, so a failed copy means the editor never opens.
     */
    private void openEditActivity() {
        File filesDir = new File(String.valueOf(getFilesDir()));
        if (!(filesDir.exists())) {
            try {
                filesDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            File file = new File(mdataList.get(currentPosition));
            // This extension keeps the dot, unlike the title code; a name with no dot throws and
            // the copy is skipped.
            String extension = file.getName().substring(file.getName().lastIndexOf("."));
            File destination = new File(filesDir.getAbsolutePath() + "/" + "Temp" + extension);
            try {
                useFileChannel(file, destination);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Streams the file through a 64 KiB direct buffer. Each read fills it, flip readies the bytes
     * for writing, and clear empties it for the next read, until read returns -1 at end of file.
     * tempFile is set first so that manageAction sees the destination.
     */
    private void useFileChannel(File source, File destination) throws IOException {
        tempFile = destination;
        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream = new FileOutputStream(destination);
        FileChannel in = fileInputStream.getChannel();
        FileChannel out = fileOutputStream.getChannel();
        ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
        while (in.read(buffer) != -1) {
            buffer.flip();
            out.write(buffer);
            buffer.clear();
        }
        out.close();
        in.close();
        try
        {
            from = "editor";
            loadIntertitialAds(from);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void mopenWithData(String imagepath) {
        try {
            // Flag on the app-open ad manager, set before another app's screen is started.
            AppOpenManager.isFromApp = true;
            File file = new File(imagepath);
            Log.e("TAG", "mopenWithData: "+file );
            Log.e("TAG", "mopenWithData: "+Utils.isImageFile(file.getAbsolutePath()) );
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Global.printLog("mopenWithData", "e");
                try {
                    Intent openIntent = new Intent();
                    openIntent.setAction(Intent.ACTION_VIEW);
                    if (Utils.isImageFile(file.getAbsolutePath()))
                        openIntent.setDataAndType(Uri.fromFile(file), "image/*");
                    else
                        openIntent.setDataAndType(Uri.fromFile(file), "video/*");
                    startActivity(openIntent);
                } catch (Exception e) {
                    Global.printLog("mopenWithData", "Exception:1 " + e);
                    e.printStackTrace();
                }
            } else {
                try {
                    Global.printLog("mopenWithData", "e2");
                    Intent intentShareFile = new Intent(Intent.ACTION_VIEW);
                    final Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    if (Utils.isImageFile(file.getAbsolutePath()))
                        intentShareFile.setDataAndType(photoURI, "image/*");
                    else
                        intentShareFile.setDataAndType(photoURI, "video/*");
                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intentShareFile);
                } catch (Exception e) {
                    Global.printLog("mopenWithData", "Exception:2 " + e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Global.printLog("mopenWithData", "Exception: " + e);
            e.printStackTrace();
        }
    }

    public void msetAsData(String Path) {
        try {
            AppOpenManager.isFromApp = true;
            File imageFileName = new File(Path);
            if (!imageFileName.exists()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crash_file), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent targetShareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    String filename = imageFileName.getName();
                    String ext = filename.substring(filename.lastIndexOf(".") + 1);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imageFileName);
                    targetShareIntent.setDataAndType(photoURI, type);
                    targetShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(Intent.createChooser(targetShareIntent, "Set as:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    attachIntent.setDataAndType(Uri.fromFile(imageFileName), "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(attachIntent, "Set as:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mshareData(String path) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            Uri uri = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(path));
                } else {
                    uri = Uri.fromFile(new File(path));
                }
            } catch (Exception ex) {
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            AppOpenManager.isFromApp = true;
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any action runs.
        if (Global.isFastClick())
            return;
        try {
            switch (v.getId()) {
                case R.id.miv_imageviewr_back:
                    try {
                        System.gc();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Starts the slideshow flow through the ad helper.
                case R.id.mrl_imageviewr_set_as:
                    try {
                        from = "slideshow";
                        loadIntertitialAds(from);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.mrl_imageviewr_edit:
                    try {
                        // Editing is allowed only for paths under /storage/emulated/0. The filter
                        // folder counts as ready only when its recursive file count is exactly
                        // 329. Otherwise, with a network connection, the archive is downloaded
                        // first, and without one a toast is shown.
                        Log.e("PATHCHECK", "onClick: " + mdataList.get(currentPosition));
                        if (mdataList.get(currentPosition).startsWith("/storage/emulated/0")) {
                            File filterDir = new File(String.valueOf(Utils.getFolder(this, "ZipData")), "filter_emoji");
                            if (filterDir.exists()) {
                                if (getFilesCount(filterDir) == 329) {
                                    openEditActivity();
                                } else {
                                    if (Global.isNetworkAvailable(this)) {
                                        showDialog();
                                    } else {
                                        Toast.makeText(this, getResources().getString(R.string.net_not), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (Global.isNetworkAvailable(this)) {
                                    showDialog();
                                } else {
                                    Toast.makeText(this, getResources().getString(R.string.net_not), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.edit_image), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mrl_imageviewr_delete:
                    mdeleteData();

                    break;
                case R.id.mrl_imageviewr_more:
                    BottomDialog moreDialog=null;
                    // Rename appears only where Utils.isLatestVersion is false, so the menu has
                    // two or three entries and position 2 exists only then.
                    if (!Utils.isLatestVersion()){
                        moreDialog = BottomDialog.newInstance("dialog",
                                new String[]{getResources().getString(R.string.open_with), getResources().getString(R.string.set_wp), getResources().getString(R.string.rename)});
                    }else {
                        moreDialog = BottomDialog.newInstance("dialog",
                                new String[]{getResources().getString(R.string.open_with), getResources().getString(R.string.set_wp)});
                    }

                    try {
                        moreDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }
                    // The listener is attached after show; positions map to open with, set as
                    // wallpaper and rename, in menu order.
                    moreDialog.setListener(new BottomDialog.OnClickListener() {
                        @Override
                        public void click(int position) {
                            if (position == 0) {
                                try {
                                    mopenWithData(mdataList.get(currentPosition));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (position == 1) {
                                try {
                                    // Only images are passed on; a video shows a toast instead.
                                    if (Utils.isImageFile(mdataList.get(currentPosition)))
                                        msetAsData(mdataList.get(currentPosition));
                                    else
                                        Toast.makeText(GalleryImageViewerActivity.this, getResources().getString(R.string.video_can_t_set_as_wallpaper), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (position == 2) {
                                // Rename is refused with a toast where Utils.isLatestVersion is
                                // true.
                                if (Utils.isLatestVersion()){
                                    Toast.makeText(GalleryImageViewerActivity.this, R.string.not_sup_msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    final File file = new File(mdataList.get(currentPosition));
                                    String filename;
                                    try {
                                        // Pre-fills the dialog with the name minus its extension;
                                        // with no dot the whole name is used.
                                        filename = file.getName().substring(0, file.getName().lastIndexOf("."));
                                    } catch (Exception e) {
                                        filename = file.getName();
                                    }
                                    Rename renameDialog = new Rename(new Rename.OnClickListener() {
                                        @Override
                                        public void Rename_Btn(View view, Dialog dialog, String chnagname) {
                                            try {
                                                // The typed name keeps the old extension, e.g.
                                                // typing holiday for IMG_3.jpg gives holiday.jpg, or
                                                // holiday(0).jpg if that name is taken.
                                                String extension = file.getName().substring(file.getName().lastIndexOf("."));
                                                if (mdataList.get(currentPosition).startsWith("/storage/emulated/0/")) {
                                                    // checkFileIsExtist keeps its counters in fields, so
                                                    // they are zeroed before every search.
                                                    mcount = 0;
                                                    mitemCount = 0;
                                                    File finalnewfile = checkFileIsExtist(new File(file.getParent() + "/" + chnagname + extension));
                                                    if (file.renameTo(finalnewfile)) {
                                                        // The old path is scanned so that its MediaStore row
                                                        // is deleted, and the new path so that it gets a row
                                                        // whose id is appended to mIdList and to the grid's
                                                        // renamed ids. These callbacks run later, so mIdList
                                                        // holds one fewer entry than mdataList until the
                                                        // second one fires.
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                try {
                                                                    getContentResolver().delete(uri, null, null);
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });
                                                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{finalnewfile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            @Override
                                                            public void onScanCompleted(String path, Uri uri) {
                                                                mIdList.add(ContentUris.parseId(uri));
                                                                GalleryGridActivity.sGalleryGridActivity_rename_ids_Arraylist.add(ContentUris.parseId(uri));
                                                            }
                                                        });
                                                        try {

                                                            // The grid screen receives the new path (and its id once
                                                            // scanned) as added and the old path and id as removed.
                                                            GalleryGridActivity.sGalleryGridActivity_rename_Arraylist.add(finalnewfile.getAbsolutePath());
                                                            GalleryGridActivity.sGalleryGridActivity_delete_Arraylist.add(mdataList.get(currentPosition));
                                                            GalleryGridActivity.sGalleryGridActivity_delete_ids_Arraylist.add(mIdList.get(currentPosition));
                                                            // The old entry is removed and the new path appended
                                                            // at the end, so the renamed item moves to the last
                                                            // page, where its id will also land once the scan
                                                            // appends it.
                                                            mdataList.remove(currentPosition);
                                                            mIdList.remove(currentPosition);
                                                            mdataList.add(finalnewfile.getAbsolutePath());
                                                            pagerAdapter.setList(mdataList);
                                                            // The list size is one past the last index;
                                                            // ViewPager clamps it to the last page, which holds
                                                            // the renamed item.
                                                            viewPager.setCurrentItem(mdataList.size());
                                                            // On the last page already, the page does not change
                                                            // and onPageSelected does not set the new name.
                                                            String newname = finalnewfile.getName();
                                                            folderNameText.setText(newname.substring(0, newname.lastIndexOf(".")));
                                                            pagerAdapter.notifyDataSetChanged();
                                                            GalleryGridActivity.GalleryGridActivity_BackFlag = true;
                                                        } catch (Exception e) {
                                                            Global.printLog("notifyDataSet", "Rename_Btn: Exception " + e);
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Global.printLog("notifyDataSet", "Rename_Btn:2 Exception " + e);
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void Cancel_Btn(View view, Dialog dialog) {
                                        }
                                    });
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filename", filename);
                                        renameDialog.setArguments(bundle);
                                        renameDialog.show(getSupportFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case R.id.mrl_imageviewr_share:
                    try {
                        mshareData(mdataList.get(currentPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.miv_imageviewr_info:
                    try {
                        minformationData(mdataList.get(currentPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        // With a network, waits for the first layout pass so bannerLayout has been measured, then
        // removes the listener and shows an adaptive banner once. Without a network, the shimmer
        // and the container are hidden.
        if (Global.isNetworkAvailable(getApplicationContext())) {
            ViewTreeObserver viewTreeObserver = bannerLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 on; older versions use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (!bannerAdShown) {
                        bannerAdShown = true;
                        AdaptiveBannerHelper.showBannerAd(GalleryImageViewerActivity.this, bannerLayout, bannerShimmer);
                    }
                }
            });
        } else {
            if (bannerShimmer != null) {
                bannerShimmer.stopShimmer();
                bannerShimmer.setVisibility(View.GONE);
            }
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        // After a link ad click, the flag is cleared and the stored action, editor or slideshow,
        // runs again; nothing runs when no action has been stored.
        super.onRestart();
        Log.e(" ", "onRestart: " + AdConstants.isFromLinkAdClick);
        if (AdConstants.isFromLinkAdClick) {
            AdConstants.isFromLinkAdClick = false;
            AppOpenManager.isFromApp = true;
            if (!Global.isEmptyStr(from))
                manageAction(from);
        }
    }
}
