/*
 * A static helper that inflates a layout resource through the parent's context, so the view picks
 * up the parent's theme, and returns it unattached.
 */
package com.galnovex.galleryapp.Extera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class Views {

    /**
     * Inflates with the parent's layout params but does not attach, because the pager adapter adds
     * the view to its container itself.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
