/*
 * Adds nothing to LinearLayoutManager; its one-argument constructor gives a vertical list laid out
 * from the top.
 */
package com.galnovex.galleryapp.Extera;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout for the language picker.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
