package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.TopicItem;

import java.util.ArrayList;

/**
 * Chapters as groups and the names of their topics as children, read live from the caller's list, which the
 * caller refills in place and notifies.
 */
public class ExpandableGroupAdapter extends BaseExpandableListAdapter {

    private final Activity context;
    private final ArrayList<ChapterGroup> groups;

    public ExpandableGroupAdapter(Activity context, ArrayList<ChapterGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = context.getLayoutInflater().inflate(R.layout.chapter_group, parent, false);
        ((TextView) convertView.findViewById(R.id.chapterName)).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(((TopicItem) getChild(groupPosition, childPosition)).getName());
        return convertView;
    }
}
