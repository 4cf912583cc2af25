/*
 * Uses the platform spinner layouts for the closed view and the drop-down rows. The given list
 * goes to ArrayAdapter itself, so in-place edits show after notifyDataSetChanged.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner adapter over the caller's own list of strings, so that the caller refills the list in place and
 * notifies.
 */
public class StringListAdapter extends ArrayAdapter<String> {

    public StringListAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
