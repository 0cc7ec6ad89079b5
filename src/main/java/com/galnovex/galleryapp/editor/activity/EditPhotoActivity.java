/*
 * Runs the edit flow for one working image. Each tool fragment gets the same path and this
 * activity as its callback, each callback shows the file again, and save copies the file through
 * the cache into the public folder. inputUrl is the state every step shares; when it is missing,
 * every button just closes the screen.
 */
package com.galnovex.galleryapp.editor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import os.com.editing.fillter.FilterFragment;
import os.com.editing.sticker.OnStickerListener;
import os.com.editing.sticker.StickerFragment;
import os.com.editing.text.OnTextListener;
import os.com.editing.text.TextFragment;

/**
 * The editor shell. It shows the working copy given as "inputUrl" (files/Temp.ext, copied by the
 * viewer), opens the text, sticker and filter screens over it on the back stack, shows the copy
 * again when a screen hands it back, and on save copies it as a new picture into the public
 * Pictures/<app name> folder, where the media store indexes it and the gallery shows it.
 */
public class EditPhotoActivity extends AppCompatActivity implements View.OnClickListener, OnTextListener, OnStickerListener, FilterFragment.OnFilterListener {
    private String inputUrl;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        // Null when the screen was started without the extra; onClick then treats every button as
        // back.
        inputUrl = getIntent().getStringExtra("inputUrl");
        photo = findViewById(R.id.iv_edit_photo);
        findViewById(R.id.btn_edit_back).setOnClickListener(this);
        findViewById(R.id.btn_edit_save).setOnClickListener(this);
        findViewById(R.id.btn_edit_text).setOnClickListener(this);
        findViewById(R.id.btn_edit_sticker).setOnClickListener(this);
        findViewById(R.id.btn_edit_filter).setOnClickListener(this);
        showPhoto();
    }

    /** Decodes the file again each time, so an overwritten working copy is never shown stale. */
    private void showPhoto() {
        try {
            // A decode failure is only logged, and the image shown before stays on screen.
            photo.setImageBitmap(os.com.editing.Main.Utils.scaleDown(os.com.editing.Main.Utils.getBitmapSdcard(inputUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void open(Fragment fragment) {
        // add instead of replace keeps the photo under the tool screen, and the back stack entry
        // lets the back key close only the tool.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_edit_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (inputUrl == null) {
            finish();
        } else if (id == R.id.btn_edit_text) {
            // Every tool works on the same path, so the edits pile up on the one working copy.
            open(TextFragment.create(inputUrl, this));
        } else if (id == R.id.btn_edit_sticker) {
            open(StickerFragment.create(inputUrl, this));
        } else if (id == R.id.btn_edit_filter) {
            open(FilterFragment.create(inputUrl, this));
        } else if (id == R.id.btn_edit_save) {
            savePhoto();
        } else {
            finish();
        }
    }

    /** Copies the working file under a new name into Pictures/<app name> and has it indexed. */
    private void savePhoto() {
        File source = new File(inputUrl);
        String name = source.getName();
        // The extension is kept so the saved file keeps its format: "Temp.png" gives ".png", and a
        // name with no dot gives ".jpg".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        // The millisecond timestamp gives each save its own name, so saving twice never reuses a
        // file name.
        File copy = new File(getCacheDir(), "Edit_" + System.currentTimeMillis() + extension);
        File destDir = new File(Utils.getPicturesFile(), getString(R.string.app_name));
        try {
            // try-with-resources closes both channels before copyOrMoveFile touches the copy, so
            // all bytes are written first.
            try (FileChannel in = new FileInputStream(source).getChannel();
                 FileChannel out = new FileOutputStream(copy).getChannel()) {
                in.transferTo(0, in.size(), out);
            }
            // The cache copy is handed on, not the working file, so the working file stays in
            // place for further edits.
            Utils.copyOrMoveFile(this, copy, destDir, true, true);
            // The path shown is built from destDir and the copy's name.
            Toast.makeText(this, getString(R.string.edit_saved, new File(destDir, copy.getName()).getAbsolutePath()), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // The cache copy is deleted whether the save worked or failed.
            copy.delete();
        }
    }

    @Override
    public void onTextPhotoCompleted(String path) {
        showPhoto();
    }

    @Override
    public void onStickerPhotoCompleted(String path) {
        showPhoto();
    }

    @Override
    public void onFilterPhotoCompleted(String path) {
        showPhoto();
    }
}
