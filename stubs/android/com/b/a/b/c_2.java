/*
 * The image loader's display options under the name this app links against; hands on to
 * Universal Image Loader.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** The options builder. */
    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** The image shown while one loads. */
        public a a(int drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        /** The image shown when one fails to load. */
        public a b(int drawable) {
            builder.showImageOnFail(drawable);
            return this;
        }

        /** Keeps loaded images in memory. */
        public a a() {
            builder.cacheInMemory(true);
            return this;
        }

        /** Keeps loaded images on disk. */
        public a b() {
            builder.cacheOnDisk(true);
            return this;
        }

        /** build. */
        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
