/*
 * Stand-in for Google's ad request (ads are not rebuilt): carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /** build. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
