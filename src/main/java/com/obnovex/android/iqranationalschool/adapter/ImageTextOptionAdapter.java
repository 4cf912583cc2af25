/*
 * Binds ImageTextOptionItem entries to rows that show a text, a bitmap and an optional third text.
 * Recycling works as in the other adapters: a row is inflated only when none is given, and its
 * three views are cached in a ViewHolder tag. The option text is shown unless the item's option
 * equals "0", ignoring case.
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

public class ImageTextOptionAdapter extends ArrayAdapter<ImageTextOptionItem> {

    ArrayList<ImageTextOptionItem> items = new ArrayList<ImageTextOptionItem>();
    int layoutResId;
    Context context;

    public ImageTextOptionAdapter(Context context, int layoutResourceId,
                                  ArrayList<ImageTextOptionItem> result) {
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
            holder.optionView = (TextView) row.findViewById(R.id.textOne);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        // The item's option must not be null, because equalsIgnoreCase is called on it below.
        ImageTextOptionItem item = items.get(position);
        holder.textView.setText(item.getText());
        holder.imageView.setImageBitmap(item.getImage());

        // a value of "0" hides the option text
        if (item.getOption().equalsIgnoreCase("0"))
            holder.optionView.setVisibility(View.INVISIBLE);
        else {
            // Visibility is set again on every bind, because a recycled row may have been hidden
            // for an earlier item whose option was "0". INVISIBLE keeps the view's space, so
            // hidden and shown rows line up the same.
            holder.optionView.setVisibility(View.VISIBLE);
            holder.optionView.setText(item.getOption());
        }
        return row;
    }

    // ViewHolder pattern to increase the ListView smoothness
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        /**
         * Comes from the textOne id in the row layout.
         */
        TextView optionView;
    }
}
