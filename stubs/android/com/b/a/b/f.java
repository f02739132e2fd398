/*
 * The image loader's configuration under the name this app links against; hands on to Universal
 * Image Loader.
 */
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class f {
    final ImageLoaderConfiguration configuration;

    private f(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** createDefault. */
    public static f a(Context context) {
        return new f(ImageLoaderConfiguration.createDefault(context));
    }
}
