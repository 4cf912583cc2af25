/*
 * Pairs a text with a bitmap for one row; both are read only through the two getters.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.graphics.Bitmap;

/**
 * A row of ImageTextAdapter: a text and a bitmap.
 */
public class ImageTextItem {

    private String text;
    private Bitmap image;

    public String getText() {
        return text;
    }

    public Bitmap getImage() {
        return image;
    }
}
