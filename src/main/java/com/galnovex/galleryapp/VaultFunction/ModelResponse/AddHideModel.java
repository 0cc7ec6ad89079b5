/*
 * An immutable pair fixed in the constructor: the id identifies the MediaStore row and the path
 * identifies the file, and both are read through getters.
 */
package com.galnovex.galleryapp.VaultFunction.ModelResponse;

/**
 * One picked MediaStore item waiting to be hidden: its row id and its file path.
 */
public class AddHideModel {

    private long id;
    private String path;

    public AddHideModel(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
