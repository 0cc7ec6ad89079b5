/*
 * A small facade for vault code. Several methods only forward to the app-wide helpers for logging,
 * the navigation bar, the image check and the version check. The rest build the vault's folders
 * under the public Pictures directory, keep the granted document tree in SharePrferenceHelper
 * under Constants.DOCUMENTFOLDERPATH, and measure files. Each folder getter makes its folder when
 * it is missing.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.galnovex.galleryapp.Fragment.Fragment_Recent;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import java.io.File;

/**
 * The vault's helpers. Its hidden root is Pictures/.<MyGalleryVault>; the leading dot keeps the
 * media scanner out of it.
 */
public final class Global {

    public static void printLog(String tag, String msg) {
        com.galnovex.galleryapp.Global.printLog(tag, msg);
    }

    public static void hideNavigationBar(Activity activity) {
        com.galnovex.galleryapp.Global.hideNavigationBar(activity);
    }

    public static boolean isImageFile(String path) {
        return Fragment_Recent.isImageFile(path);
    }

    public static boolean isVersionR() {
        return Utils.isLatestVersion();
    }

    public static void printToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /** The vault's hidden root, made if missing. */
    public static File getHiddenFolder(Context context) {
        // Checked and made on every call, so callers get the folder created on first use.
        File folder = new File(Utils.getPicturesFile(), "." + context.getString(R.string.MyGalleryVault));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Makes the first album inside the hidden root. */
    public static File getDefaultHiddenFolder(Context context) {
        // Goes through getHiddenFolder, so the root is made before the album inside it.
        File folder = new File(getHiddenFolder(context), context.getString(R.string.v_default_album));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** The visible folder that unhidden media go to, made if missing. */
    public static File getHiddenRestoreFolder(Context context) {
        // Sits beside the hidden root in Pictures, but without the leading dot, so the scanner
        // indexes it.
        File folder = new File(Utils.getPicturesFile(), context.getString(R.string.v_restore_folder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** The granted document tree of the hidden root, or null when none was granted yet. */
    public static String getDocumentPath(Context context) {
        return new SharePrferenceHelper(context).getStringPreference(Constants.DOCUMENTFOLDERPATH);
    }

    public static void saveDocumentPath(Context context, String treeUri) {
        new SharePrferenceHelper(context).setStringPreference(Constants.DOCUMENTFOLDERPATH, treeUri);
    }

    public static long getFileSize(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            // The callers append the raw path, so a '#' or '?' in a name belongs to the path.
            return new File(uri.toString().substring("file://".length())).length();
        }
        // Any other scheme goes through DocumentFile, and a null wrapper gives 0. A missing
        // document also reads as length 0, so 0 does not tell an empty file from an absent one.
        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
        return file == null ? 0 : file.length();
    }
}
