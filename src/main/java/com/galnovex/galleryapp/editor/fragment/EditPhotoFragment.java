/*
 * Exposes Global's network check to code in the editor package, without adding any logic of its
 * own.
 */
package com.galnovex.galleryapp.editor.fragment;

import android.content.Context;

import com.galnovex.galleryapp.Global;

/**
 * Editor-side helpers the ad code calls.
 */
public class EditPhotoFragment {

    /** True when a network is active and connected, as Global.isNetworkAvailable answers. */
    public static boolean isNetworkAvailable(Context context) {
        return Global.isNetworkAvailable(context);
    }
}
