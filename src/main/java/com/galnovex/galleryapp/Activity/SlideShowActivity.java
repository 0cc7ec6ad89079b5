/*
 * Plays the static mRandomPaths list in one ImageView, with Glide loading each path, and a tap on
 * the image closes the screen. The nextSlide runnable and showCurrent call each other through a
 * main-thread handler, and onPause and onResume stop and restart that chain.
 */
package com.galnovex.galleryapp.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows mRandomPaths one after another, starting at the "currentPosition" extra and wrapping
 * around after the last one, until the user leaves. Video paths show their first frame.
 */
public class SlideShowActivity extends AppCompatActivity {

    public static List<String> mRandomPaths = new ArrayList<>();
    private static final long SLIDE_INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView mIv_Slide;
    private int position;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with 5 paths, position 4 becomes 0.
            position = (position + 1) % mRandomPaths.size();
            showCurrent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.hideNavigationBar(this);
        setContentView(R.layout.activity_slideshow);
        mIv_Slide = findViewById(R.id.mIv_Slide);
        mIv_Slide.setOnClickListener(v -> finish());
        position = getIntent().getIntExtra("currentPosition", 0);
        if (mRandomPaths.isEmpty()) {
            finish();
            return;
        }
    }

    private void showCurrent() {
        Glide.with(this).load(mRandomPaths.get(position)).into(mIv_Slide);
        // Each slide queues the next one after 3 s, so a single chain runs while the activity is
        // resumed.
        handler.postDelayed(nextSlide, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes on the same slide without advancing. An empty list starts no chain, so nextSlide
        // never takes a modulo by zero.
        if (!mRandomPaths.isEmpty()) {
            showCurrent();
        }
    }

    @Override
    protected void onPause() {
        // Removing the pending step stops the chain, so no more slides load while the activity is
        // paused.
        handler.removeCallbacks(nextSlide);
        super.onPause();
    }
}
