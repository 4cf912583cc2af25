/*
 * A local bitmap, once set, wins over whatever Volley delivers later. setLocalImageBitmap stores
 * the bitmap and shows it, and the setImageBitmap override swaps it in for any incoming bitmap.
 * Only a new setImageUrl call forgets the local bitmap and hands the view back to network loading.
 */
package com.obnovex.android.iqranationalschool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that can also show a local bitmap, such as a photo just picked for upload, in
 * place of the one at its address.
 */
public class CustomNetworkImageView extends NetworkImageView {

    private Bitmap localBitmap;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        // The field is stored before setImageBitmap runs, because the override reads it; in the
        // other order the previous local bitmap would be shown instead.
        localBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // This is cleared first so that the bitmap the loader delivers for the new address is
        // shown, not the old local one.
        localBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A network image that arrives after a local one was chosen does not replace it.
        super.setImageBitmap(localBitmap != null ? localBitmap : bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        // Kept as the default image, so a layout with no address shows it rather than clearing it.
        setDefaultImageResId(resId);
        super.setImageResource(resId);
    }
}
