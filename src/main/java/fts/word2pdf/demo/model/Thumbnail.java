/*
 * Pairs a bitmap with a title behind two getters; this class has no setter or constructor that
 * assigns either field.
 */
package fts.word2pdf.demo.model;

import android.graphics.Bitmap;

public class Thumbnail {

    private Bitmap thumbnail;
    private String title;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
