/*
 * Builds content URIs for files under the paths configured for this provider, so they can be
 * shared with other apps.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider, declared in the manifest under the package name + ".provider" with the
 * paths in res/xml/provider_paths.xml.
 */
public class LegacyCompatFileProvider extends FileProvider {

    /**
     * The authority must match the manifest entry; getUriForFile throws IllegalArgumentException
     * for a file outside the configured paths.
     */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
