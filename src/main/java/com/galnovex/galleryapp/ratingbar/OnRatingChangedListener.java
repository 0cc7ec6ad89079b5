/*
 * From NiceRatingBar the value comes in half steps from 0.5 to 5.
 */
package com.galnovex.galleryapp.ratingbar;

/**
 * Told each time the user sets a new rating on a {@link NiceRatingBar}.
 */
public interface OnRatingChangedListener {

    void onRatingChanged(float ratingNumber);
}
