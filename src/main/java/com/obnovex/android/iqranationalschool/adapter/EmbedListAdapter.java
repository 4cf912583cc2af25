/*
 * Binds LinkItem rows into a layout the caller chooses, reusing recycled rows but looking up the
 * three text views on every call. The list is held by reference, so the caller's in-place changes
 * show after notifyDataSetChanged.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.LinkItem;

import java.util.ArrayList;

/**
 * Lists posted video links, worksheets or links: title (or date), link and status per row. It keeps the
 * caller's list, which the caller refills in place. The layout must contain item_title, item_link and
 * item_status.
 */
public class EmbedListAdapter extends ArrayAdapter<LinkItem> {

    ArrayList<LinkItem> items;
    int layoutResId;
    /**
     * Must be an Activity: the inflater comes from casting it, so any other Context fails with
     * ClassCastException on the first new row.
     */
    Context context;

    public EmbedListAdapter(Context context, int layoutResourceId, ArrayList<LinkItem> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row is inflated only when no recycled one is offered. attachToRoot is false because
        // the list adds the row itself.
        if (row == null)
            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
        LinkItem item = items.get(position);
        ((TextView) row.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.item_link)).setText(item.getDescription());
        ((TextView) row.findViewById(R.id.item_status)).setText(item.getInfo());
        return row;
    }
}
