/*
 * Binds ImageTextItem entries to rows of a layout the caller chooses, each row showing one text
 * and one bitmap. getView inflates a row only when no recycled row is given, and caches its two
 * views in a ViewHolder stored as the row's tag. Every call then sets both views from the item at
 * that position, so a recycled row never keeps another item's text or image.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;

import java.util.ArrayList;

public class ImageTextAdapter extends ArrayAdapter<ImageTextItem> {

    ArrayList<ImageTextItem> items = new ArrayList<ImageTextItem>();
    int layoutResId;
    Context context;

    public ImageTextAdapter(Context context, int layoutResourceId,
                            ArrayList<ImageTextItem> result) {
        super(context, layoutResourceId, result);
        layoutResId = layoutResourceId;
        this.context = context;
        items = result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) row.findViewById(R.id.item_text);
            holder.imageView = (ImageView) row.findViewById(R.id.item_image);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        // Reads the same list that was passed to the superclass.
        ImageTextItem item = items.get(position);
        holder.textView.setText(item.getText());
        holder.imageView.setImageBitmap(item.getImage());
        return row;
    }

    // ViewHolder pattern to increase the ListView smoothness
    static class ViewHolder {
        /**
         * Looked up once per inflated row through the ids item_text and item_image.
         */
        TextView textView;
        ImageView imageView;
    }
}
