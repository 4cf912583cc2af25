/*
 * Inherits all row binding from EmbedListAdapter unchanged. It needs the same three view ids and
 * an Activity context, and holds the list by reference.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.content.Context;

import com.obnovex.android.iqranationalschool.model.LinkItem;

import java.util.ArrayList;

/**
 * Lists posted worksheets and links: date, file or link, and status per row, as {@link EmbedListAdapter} does.
 */
public class LinkListAdapter extends EmbedListAdapter {

    public LinkListAdapter(Context context, int layoutResourceId, ArrayList<LinkItem> items) {
        super(context, layoutResourceId, items);
    }
}
