/*
 * Keeps two of its four constructor arguments, the path and the row id. Both are fixed after
 * construction and read only through getters.
 */
package com.galnovex.galleryapp.VaultFunction.ModelResponse;

/**
 * One MediaStore row shown in the hide pickers. The bucket name and the selected flag are taken
 * but not kept: selection is tracked by AddHideItemActivity's list.
 */
public class AllImageModel {

    private String filePath;
    private long id;

    public AllImageModel(String bucketDisplayName, String filePath, long id, boolean selected) {
        this.filePath = filePath;
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }
}
