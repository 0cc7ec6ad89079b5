/*
 * A value object for one media row. It is filled by one of two constructors that set different
 * fields, and every field is read back through getters except date.
 */
package com.galnovex.galleryapp.Model;

import android.net.Uri;

/**
 * One item of the recent list: its content uri, time in milliseconds, media type ("1" image,
 * "2" video), media store id and file path. The second form also keeps the day label.
 */
public class GalleryModel {
    private Uri uri;
    private String date;
    /**
     * Boxed, so the second constructor can store a null time; getTimeMillis then returns null, and
     * unboxing that result into a long would throw.
     */
    private Long timeMillis;
    private String mediaType;
    private long id;
    private String filePath;

    /**
     * This form sets filePath and leaves date null.
     */
    public GalleryModel(Uri uri, long timeMillis, String mediaType, long id, String filePath) {
        this.uri = uri;
        this.timeMillis = timeMillis;
        this.mediaType = mediaType;
        this.id = id;
        this.filePath = filePath;
    }

    /**
     * This form sets date and leaves filePath null, so getFilePath returns null for rows built
     * here.
     */
    public GalleryModel(Uri uri, String date, Long timeMillis, String mediaType, long id) {
        this.uri = uri;
        this.date = date;
        this.timeMillis = timeMillis;
        this.mediaType = mediaType;
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public Long getTimeMillis() {
        return timeMillis;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
