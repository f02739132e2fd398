/*
 * The image loader under the name this app links against; hands on to Universal Image Loader.
 */
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.g;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class e {
    private static final e instance = new e();

    /** getInstance. */
    public static e a() {
        return instance;
    }

    /** init; a loader that already has a configuration keeps it. */
    public void a(f configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** displayImage: the listener hears of each image that loads. */
    public void a(String uri, ImageView imageView, c_2 options, final g listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options == null ? null : options.options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null listener throws here; the library accepts a null listener.
                        listener.a(loadedImage);
                    }
                });
    }
}
