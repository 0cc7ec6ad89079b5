/*
 * Holds one album's media as parallel lists: index i of filePath, ids and duration describes the
 * same file. Getters return the stored lists themselves and setters replace them. A caller that
 * swaps one list must swap the others too, or the indices no longer line up.
 */
package com.galnovex.galleryapp.Model;

import java.util.ArrayList;

/**
 * One album (bucket display name) with index-aligned lists of file paths, media store ids and,
 * for videos, durations in milliseconds.
 */
public class DirectoryModel {
    private String folderName;
    private ArrayList<String> filePath;
    private ArrayList<Long> ids;
    private ArrayList<Long> duration;

    public DirectoryModel(String folderName, ArrayList<String> filePath, ArrayList<Long> ids) {
        // Image albums come through here and get an empty duration list, so getDuration returns
        // size 0 rather than null.
        this(folderName, filePath, ids, new ArrayList<Long>());
    }

    public DirectoryModel(String folderName, ArrayList<String> filePath, ArrayList<Long> ids, ArrayList<Long> duration) {
        this.folderName = folderName;
        this.filePath = filePath;
        this.ids = ids;
        this.duration = duration;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public ArrayList<Long> getDuration() {
        return duration;
    }

    public void setDuration(ArrayList<Long> duration) {
        this.duration = duration;
    }
}
