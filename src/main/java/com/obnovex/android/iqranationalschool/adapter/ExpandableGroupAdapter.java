/*
 * Reuses GroupAdapter's chapter rows and data access but replaces its checkbox children with plain
 * text rows showing each topic's name. Topics shown here never change AppData.topicIds.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.TopicItem;

import java.util.ArrayList;

/**
 * Chapters as groups and the names of their topics as children, read live from the caller's list, which the
 * caller refills in place and notifies.
 */
public class ExpandableGroupAdapter extends GroupAdapter {

    /**
     * Kept as an Activity so its layout inflater can be used directly.
     */
    private final Activity context;

    public ExpandableGroupAdapter(Activity context, ArrayList<ChapterGroup> groups) {
        super(context, groups);
        this.context = context;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only the text is set again on each call.
        if (convertView == null)
            convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(((TopicItem) getChild(groupPosition, childPosition)).getName());
        return convertView;
    }
}
