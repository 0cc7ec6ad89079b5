/*
 * Callback for the consent result. In the folder dialog only onModifySuccess starts the move, and
 * onModifyFail does nothing.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

/**
 * Answer to the write-consent request made before hiding media (Android R and later).
 */
public interface FileUpdateListner {
    void onModifyFail();

    void onModifySuccess();
}
