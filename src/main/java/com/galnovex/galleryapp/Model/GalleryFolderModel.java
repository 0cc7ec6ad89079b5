/*
 * A mutable holder with no constructor arguments. Both fields start null and are filled through
 * the setters, so getImagepath returns null until setImagepath has run.
 */
package com.galnovex.galleryapp.Model;

import java.util.ArrayList;

/**
 * One folder (bucket display name) with the paths of its files, newest first.
 */
public class GalleryFolderModel {
    private String fileName;
    private ArrayList<String> imagepath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<String> getImagepath() {
        return imagepath;
    }

    public void setImagepath(ArrayList<String> imagepath) {
        this.imagepath = imagepath;
    }
}
