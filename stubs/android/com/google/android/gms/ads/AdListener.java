/*
 * Stand-in for Google's ad listener (ads are not rebuilt): a loaded, c closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
