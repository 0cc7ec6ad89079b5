/*
 * Callback for item taps, with position and whether to select, plus long presses.
 */
package com.galnovex.galleryapp.VaultFunction.Interface;

public interface OnItemClickListener {
    void OnClick(int POSITION, boolean isNewSelectionNeeded);
    void OnLongClick(int POSITION);
}
