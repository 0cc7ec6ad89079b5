// Stand-in for the outside player library's video view (the library is not served): a FrameLayout
// that plays through android.widget.VideoView with the platform MediaController for play, pause
// and seek, and reports portrait (0) or landscape (1) to an orientation listener when the
// configuration changes.
package com.dalberia.exoplayerview.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalberia.exoplayerview.media.SimpleMediaSource;

public class ExoVideoView extends FrameLayout {

    public static final int SENSOR_PORTRAIT = 0;
    public static final int SENSOR_LANDSCAPE = 1;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private final VideoView videoView;
    private final MediaController controller;
    private OrientationListener orientationListener;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        videoView.setMediaController(controller);
    }

    public void play(SimpleMediaSource source) {
        play(source, true);
    }

    /** Loads the source and plays it; showControls also shows the controls as it starts. */
    public void play(SimpleMediaSource source, final boolean showControls) {
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            if (showControls && isAttachedToWindow()) controller.show();
        });
        videoView.setVideoURI(source.uri());
    }

    public void pause() {
        if (videoView.isPlaying()) videoView.pause();
    }

    public void releasePlayer() {
        controller.hide();
        videoView.stopPlayback();
    }

    public void setOrientationListener(OrientationListener listener) {
        orientationListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? SENSOR_LANDSCAPE : SENSOR_PORTRAIT);
        }
    }
}
