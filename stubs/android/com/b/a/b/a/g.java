/*
 * The image loader's loading listener under the name this app links against: hears of each
 * image that has loaded.
 */
package com.b.a.b.a;

import android.graphics.Bitmap;

public interface g {
    void a(Bitmap loadedImage);
}
