/*
 * Static helpers for the gallery. They check and request storage permissions with the set chosen
 * by API level, and look up folders. A copy-or-move helper keeps the media store in step with the
 * files it changes. Locale helpers switch the language from the code saved under AppLANG:
 * loadLocale reads the saved code and applies it through setLocale. An activity that calls it must
 * do so before inflating views, because only later resource lookups see the new language.
 */
package com.galnovex.galleryapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovex.galleryapp.AppUpdate.Prefmanager;
import com.galnovex.galleryapp.Fragment.Fragment_Recent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

import os.com.editing.fillter.FilterAdapter;

public class Utils {
    /** Prefmanager keys: the chosen language code, and whether this is the first run. */
    public static final String AppLANG = "AppLANG";
    public static final String IsFirst = "IsFirst";

    /**
     * From API 33 media reading is split into image and video permissions, so both are checked and
     * requested. Older versions use the single external storage read permission.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Every permission in the set must be granted; one missing permission returns false.
     */
    public static boolean hasStoragePermission(Context context) {
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes back in the activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, storagePermissions(), requestCode);
    }

    /**
     * Android 11 (R) and up, where changing other apps' media needs MediaStore.createWriteRequest
     * or createDeleteRequest.
     */
    public static boolean isLatestVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isImageFile(String path) {
        return Fragment_Recent.isImageFile(path);
    }

    /** Where new albums are made. */
    public static File getPicturesFile() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The same app-private folder the editor reads. */
    public static File getFolder(Context context, String name) {
        return FilterAdapter.getFolder(context, name);
    }

    /** The folder files are pasted into, made if missing. */
    public static String getDestinationPath(String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Copies (isCopy) or moves the file into destDir under its own name, then has the media
     * scanner index the new file and, after a move, drop the old path.
     */
    public static void copyOrMoveFile(Context context, File file, File destDir, boolean isCopy, boolean isImage) throws IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File newFile = new File(destDir, file.getName());
        // Comparing canonical paths catches the same file reached through different paths. Without
        // this return, FileOutputStream would truncate the source before it was read.
        if (newFile.getCanonicalPath().equals(file.getCanonicalPath())) {
            return;
        }
        // A move first tries renameTo, which succeeds only within one filesystem. For a copy, or
        // when the rename fails, the bytes go through a channel transfer, and a move then deletes
        // the source.
        if (isCopy || !file.renameTo(newFile)) {
            try (FileChannel in = new FileInputStream(file).getChannel();
                 FileChannel out = new FileOutputStream(newFile).getChannel()) {
                in.transferTo(0, in.size(), out);
            }
            if (!isCopy && !file.delete()) {
                // The new file is already written at this point, so the throw leaves a copy at the
                // destination.
                throw new IOException("Could not remove " + file);
            }
        }
        String mimeType = isImage ? "image/*" : "video/*";
        // The mime type array matches the path array entry for entry, hence two entries after a
        // move.
        if (isCopy) {
            MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath()}, new String[]{mimeType}, null);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath(), file.getAbsolutePath()}, new String[]{mimeType, mimeType}, null);
        }
    }

    public static void setLocale(Context context, String code) {
        Locale locale = new Locale(code);
        // setDefault changes the process-wide default used by formatters. The configuration update
        // below changes this context's resources, so later getString calls return the new
        // language, e.g. code "de" gives German strings where they exist.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, so every other setting stays as it is.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Applies the saved language, if one was chosen. */
    public static void loadLocale(Activity activity) {
        String code = new Prefmanager(activity).getStringPreference(AppLANG);
        // When no code was saved, nothing is applied and the device language stays.
        if (!Global.isEmptyStr(code)) {
            setLocale(activity, code);
        }
    }
}
