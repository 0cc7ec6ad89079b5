// Stand-in for the AdMob SDK's AdRequest: an empty request; the stand-in serves no ads.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load in the stand-in ends with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
