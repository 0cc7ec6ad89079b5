/*
 * Reads the path and flag extras, uses the file name without its extension as the title, and
 * starts ExoVideoView with a SimpleMediaSource built from the path. The isfromVideoTab flag
 * chooses between the two play overloads. Orientation reports from the player go to
 * applyOrientation, which adds or clears FLAG_LAYOUT_NO_LIMITS on the window. The details icon
 * opens an Information dialog for the same path.
 */
package com.galnovex.galleryapp.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalberia.exoplayerview.media.SimpleMediaSource;
import com.dalberia.exoplayerview.ui.ExoVideoView;
import com.galnovex.galleryapp.Dailog.Information;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;

import java.io.File;

/**
 * Full-screen player for one video whose path arrives in the "videoPath" extra. The player is
 * released on back and at destroy, and paused in onPause.
 */
public class VideoPlayActivity extends AppCompatActivity {

    private boolean isfromVideoTab;
    private String videoUrl;
    private ExoVideoView videoView;
    private ImageView mIv_Back, mIv_Details;
    private TextView mTxt_VideoName;

    @Override
    public void onBackPressed() {
        // The player is released before the default back handling closes the screen; the back icon
        // also comes through here.
        if (videoView != null) {
            videoView.releasePlayer();
            super.onBackPressed();
        }
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(flags);
        // This replaces the flags written back on the line above, leaving only immersive sticky
        // mode.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor();
        setContentView(R.layout.activity_view_play);

        videoView = findViewById(R.id.videoView);
        mIv_Back = findViewById(R.id.mIv_Back);
        mTxt_VideoName = findViewById(R.id.mTxt_VideoName);
        mIv_Details = findViewById(R.id.mIv_Details);

        // The videoPath extra must be present, because new File(null) throws NullPointerException
        // on the next use.
        videoUrl = getIntent().getStringExtra("videoPath");
        // The default is true, so only an explicit false selects the one-argument play call.
        isfromVideoTab = getIntent().getBooleanExtra("isfromVideoTab", true);

        Global.printLog("EXOPLAYER11", "onCreate: " + videoUrl);
        String filename = (new File(videoUrl)).getName();
        Global.printLog("EXOPLAYER11", "filename: " + filename);


        // Cuts the name at its last dot: "clip.mp4" shows "clip", a name with no dot keeps the
        // layout's text, and ".nomedia" shows an empty title.
        if (filename.length() > 0 && filename.lastIndexOf(".") >= 0){
            mTxt_VideoName.setText(filename.substring(0, filename.lastIndexOf(".")));
        }

        SimpleMediaSource simpleMediaSource = new SimpleMediaSource(videoUrl);
        if (isfromVideoTab) {
            Log.e("TAG", "onCreate: " + simpleMediaSource.uri());
            videoView.play(simpleMediaSource, false);
        } else {
            videoView.play(simpleMediaSource);
        }

        videoView.setOrientationListener(orientation -> applyOrientation(orientation));

        mIv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mIv_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is dropped when Global.isFastClick returns true.
                if (Global.isFastClick() == true) {
                    return;
                }

                minformationData(videoUrl);
            }
        });
    }

    /**
     * Any exception from building or showing the dialog is printed and swallowed.
     */
    public void minformationData(String videoPath) {
        try {
            Information imageinfo = Information.newInstance(videoPath);
            imageinfo.show(getSupportFragmentManager(), "information");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyOrientation(int orientation) {

        // Only the two sensor constants have an effect; any other value leaves the window flags as
        // they are.
        if (orientation == ExoVideoView.SENSOR_PORTRAIT) {
            changeToPortrait();
        } else if (orientation == ExoVideoView.SENSOR_LANDSCAPE) {
            changeToLandscape();
        }
    }

    private void changeToLandscape() {
        // Writes the window's current attributes back unchanged, then adds FLAG_LAYOUT_NO_LIMITS
        // so the window may extend beyond the screen bounds; changeToPortrait clears the same
        // flag.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Window window=getWindow();
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void changeToPortrait() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Window window=getWindow();
        window.setAttributes(layoutParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy, which also covers exits that do not go
        // through onBackPressed.
        if (videoView != null) videoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // Playback pauses whenever the activity leaves the foreground.
            videoView.pause();
            super.onPause();
        }
    }
}
