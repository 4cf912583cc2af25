/*
 * Pairs a text and a bitmap with an option label for one row. All three values are read only
 * through their getters.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.graphics.Bitmap;

/**
 * A row of ImageTextOptionAdapter: a text, a bitmap and an option label ("0" hides the label).
 */
public class ImageTextOptionItem {

    private String text;
    private Bitmap image;
    private String option;

    public String getText() {
        return text;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getOption() {
        return option;
    }
}
