/*
 * Lets the caller react separately when a delete succeeds or fails.
 */
package com.galnovex.galleryapp.listener;

/**
 * The outcome of the system delete request, passed on from onActivityResult.
 */
public interface FileDeleteListner {
    void onDeleteSuccess();

    void onDeleteFail();
}
