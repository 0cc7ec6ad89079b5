// Stand-in for the outside player library's media source (the library is not served): it only
// holds the Uri of the file or url to play, for the stand-in ExoVideoView.
package com.dalberia.exoplayerview.media;

import android.net.Uri;

import java.io.File;

public class SimpleMediaSource {

    private final Uri uri;

    public SimpleMediaSource(String url) {
        // A plain path has no scheme, so it becomes a file:// Uri.
        Uri parsed = Uri.parse(url);
        this.uri = parsed.getScheme() == null ? Uri.fromFile(new File(url)) : parsed;
    }

    public Uri uri() {
        return uri;
    }
}
